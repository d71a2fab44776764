// Stand-in for the generated builders' null failure helper.
package checks;

public final class Checks {
    public static void failNull(String message) {
        throw new NullPointerException(message);
    }
}
