// Stand-in for the library's menu host with a change callback.
package menu;

public final class MenuHost {
    public listener.CallbackAdapter onChange;
}
