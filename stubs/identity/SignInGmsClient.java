// Stand-in for the identity library's SignIn service client.
package identity;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class SignInGmsClient extends IdentityGmsClient {
    public SignInGmsClient(Context context, Looper looper) {
        super(context, looper, 211, SignInService.DESCRIPTOR, "com.google.android.gms.auth.api.identity.service.signin.START");
    }

    @Override
    protected IInterface createServiceInterface(IBinder binder) {
        return new SignInService(binder);
    }
}
