// Stand-in for the media library's data source helpers: closing without throwing.
package upstream;

import java.io.Closeable;
import java.io.IOException;

public final class DataSourceUtil {
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
