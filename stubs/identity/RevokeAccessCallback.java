// Stand-in for the identity library's RevokeAccess result callback binder.
package identity;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class RevokeAccessCallback extends IdentityCallback {
    public RevokeAccessCallback(AuthorizationClientImpl impl, TaskCompletionSource completion) {
        super(impl, completion);
    }
}
