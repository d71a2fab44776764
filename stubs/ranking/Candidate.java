// Stand-in for the media library's indexed, scored candidate.
package ranking;

public final class Candidate {
    public final int index;
    public final float score;

    public Candidate(int index, float score) {
        this.index = index;
        this.score = score;
    }
}
