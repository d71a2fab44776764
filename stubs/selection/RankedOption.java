// Stand-in for the media library's ranked option, ordered by rank.
package selection;

public final class RankedOption implements Comparable<RankedOption> {
    public final int rank;

    public RankedOption(int rank) {
        this.rank = rank;
    }

    public int compareWith(RankedOption other) {
        return Integer.compare(rank, other.rank);
    }

    @Override
    public int compareTo(RankedOption other) {
        return compareWith(other);
    }
}
