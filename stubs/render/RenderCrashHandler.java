// Stand-in for the callback told whether a WebView renderer crashed.
package render;

public interface RenderCrashHandler {
    void invoke(Boolean didCrash);
}
