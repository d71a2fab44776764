// Stand-in for the identity library's CredentialSaving service client.
package identity;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class CredentialSavingGmsClient extends IdentityGmsClient {
    public CredentialSavingGmsClient(Context context, Looper looper) {
        super(context, looper, 223, CredentialSavingService.DESCRIPTOR, "com.google.android.gms.auth.api.identity.service.credentialsaving.START");
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return new CredentialSavingService(binder);
    }
}
