// Stand-in for the libraries' precondition checks and result completion helper.
package state;

public final class UploadState {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void complete(callback.ResultSink sink, Object result) {
        sink.complete(result);
    }
}
