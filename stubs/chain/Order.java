// Stand-in for the collections library's natural ordering, which can be reversed.
package chain;

import java.util.Comparator;

public final class Order implements Comparator {
    public final boolean reversed;

    public Order(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    public int compare(Object left, Object right) {
        int result = ((Comparable) left).compareTo(right);
        return reversed ? -result : result;
    }

    public Order inverse() {
        return new Order(!reversed);
    }
}
