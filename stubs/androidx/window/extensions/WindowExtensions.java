// Stand-in for the device's window extensions: keeps the window layout info listeners per activity.
package androidx.window.extensions;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.function.Consumer;

public final class WindowExtensions {
    public final LinkedHashMap<Consumer, Activity> listeners = new LinkedHashMap<>();

    public void addWindowLayoutInfoListener(Activity activity, Consumer consumer) {
        listeners.put(consumer, activity);
    }

    public void removeWindowLayoutInfoListener(Consumer consumer) {
        listeners.remove(consumer);
    }
}
