// Stand-in for the collections library's comparison chain started from a known result.
package chain;

public final class Sorter extends Chain {
    public Sorter(int value) {
        super(value);
    }

    public static Sorter start(int value) {
        return new Sorter(value);
    }

    public Sorter compareInts(int left, int right) {
        return value != 0 ? this : new Sorter(Integer.compare(left, right));
    }
}
