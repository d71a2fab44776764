// Stand-in for the device's window extensions provider.
package androidx.window.extensions;

public final class WindowExtensionsProvider {
    public static final WindowExtensions extensions = new WindowExtensions();

    public static WindowExtensions getWindowExtensions() {
        return extensions;
    }
}
