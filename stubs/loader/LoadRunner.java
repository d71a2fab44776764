// Stand-in for the media library's loader: only its no-retry decision.
package loader;

public final class LoadRunner {
    public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(2);
}
