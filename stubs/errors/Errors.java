// Stand-in for the library's failure helper.
package errors;

public final class Errors {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }
}
