package app.webview.bridge;

import java.util.HashMap;
import java.util.Map;

// Holds the native objects the Dart side refers to by identifier.
public final class InstanceManager {
    public final Map<Long, Object> instances = new HashMap<>();

    public void addInstance(long identifier, Object instance) {
        instances.put(identifier, instance);
    }
}
