// Stand-in for the media library's slot, ordered by index.
package selection;

public final class Slot {
    public final int index;

    public Slot(int index) {
        this.index = index;
    }

    public int compareWith(Slot other) {
        return Integer.compare(index, other.index);
    }
}
