package app.webview.bridge;

// Holds what the bridge's APIs share: the instance manager.
public final class ApiRegistrar {
    public final InstanceManager instanceManager;

    public ApiRegistrar(InstanceManager instanceManager) {
        this.instanceManager = instanceManager;
    }
}
