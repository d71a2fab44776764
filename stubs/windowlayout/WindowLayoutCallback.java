// Stand-in for the window library's callback that takes each new window layout info.
package windowlayout;

public interface WindowLayoutCallback {
    void onLayoutInfo(Object info);
}
