// Stand-in for the library's failure helper: it reports the failure and lets the caller go on.
package errors;

import android.util.Log;

public final class Errors {
    public static void fail(String message) {
        Log.e("Errors", message);
    }
}
