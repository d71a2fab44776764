// Stand-in for the identity library's result callback binder, handed to the service with each call.
package identity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.tasks.TaskCompletionSource;

public class IdentityCallback extends Binder implements IInterface {
    public final Object impl;
    public final TaskCompletionSource completion;
    public final int variant;

    public IdentityCallback(Object impl, TaskCompletionSource completion, int variant) {
        this.impl = impl;
        this.completion = completion;
        this.variant = variant;
    }

    public IdentityCallback(AuthorizationClientImpl impl, TaskCompletionSource completion) {
        this(impl, completion, -1);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
