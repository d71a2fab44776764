// Stand-in for the media library's warning reporter.
package diag;

import android.util.Log;

public final class Reporter {
    public static void warn(String message) {
        Log.w("Reporter", message);
    }
}
