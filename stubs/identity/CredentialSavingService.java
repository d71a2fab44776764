// Stand-in for the identity library's ICredentialSavingService proxy.
package identity;

import android.os.IBinder;

public final class CredentialSavingService extends ServiceProxy {
    public static final String DESCRIPTOR = "com.google.android.gms.auth.api.identity.internal.ICredentialSavingService";

    public CredentialSavingService(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
