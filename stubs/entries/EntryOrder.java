// Stand-in for the media library's entry info carrying its order.
package entries;

public final class EntryOrder {
    public final int order;

    public EntryOrder(int order) {
        this.order = order;
    }

    public static int compareOrders(int left, int right) {
        return Integer.compare(left, right);
    }
}
