// Stand-in for the collections library's comparison chain: the first non-zero comparison wins.
package chain;

import java.util.Comparator;

public class Chain {
    public static final Chain START = new Chain(0);
    public final int value;

    public Chain(int value) {
        this.value = value;
    }

    public Chain compareWith(Object left, Object right, Comparator comparator) {
        return value != 0 ? this : new Chain(comparator.compare(left, right));
    }

    public int result() {
        return value;
    }
}
