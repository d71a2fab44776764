// Stand-in for the media library's ranked item.
package items;

public final class Item {
    public final int rank;

    public Item(int rank) {
        this.rank = rank;
    }
}
