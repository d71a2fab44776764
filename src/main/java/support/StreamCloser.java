package support;

import java.io.Closeable;

public final class StreamCloser {
    // Closes the stream after a failure; a close failure is attached to that failure.
    public static void closeSuppressing(Closeable stream, Throwable cause) {
        try {
            stream.close();
        } catch (Throwable t) {
            cause.addSuppressed(t);
        }
    }
}
