// Stand-in for the identity library's ISignInService proxy.
package identity;

import android.os.IBinder;

public final class SignInService extends ServiceProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.auth.api.identity.internal.ISignInService";

    public SignInService(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
