// Stand-in for the media library's list entry, ordered by its info's order.
package entries;

public final class Entry {
    public final EntryOrder info;

    public Entry(EntryOrder info) {
        this.info = info;
    }
}
