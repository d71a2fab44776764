// Stand-in for the identity library's IAuthorizationService proxy.
package identity;

import android.os.IBinder;

public final class AuthorizationService extends ServiceProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.auth.api.identity.internal.IAuthorizationService";

    public AuthorizationService(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
