// Stand-in for the identity library's Authorization service client.
package identity;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class AuthorizationGmsClient extends IdentityGmsClient {
    public AuthorizationGmsClient(Context context, Looper looper) {
        super(context, looper, 212, AuthorizationService.DESCRIPTOR, "com.google.android.gms.auth.api.identity.service.authorization.START");
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return new AuthorizationService(binder);
    }
}
