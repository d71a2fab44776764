// Stand-in for the media library's data source exception.
package upstream;

import java.io.IOException;

public class DataSourceException extends IOException {
    public DataSourceException(Throwable cause) {
        super(cause);
    }
}
