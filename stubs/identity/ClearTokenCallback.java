// Stand-in for the identity library's ClearToken result callback binder.
package identity;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class ClearTokenCallback extends IdentityCallback {
    public ClearTokenCallback(AuthorizationClientImpl impl, TaskCompletionSource completion) {
        super(impl, completion);
    }
}
