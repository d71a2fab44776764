// Stand-in for the identity library's connection base to a Play services identity service.
package identity;

import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.GmsClientSupervisor;

public abstract class IdentityGmsClient extends BaseGmsClient<IInterface> {
    public final String descriptor;
    public final String action;

    protected IdentityGmsClient(Context context, Looper looper, int serviceId, String descriptor, String action) {
        super(context, looper, GmsClientSupervisor.getInstance(context), GoogleApiAvailabilityLight.getInstance(), serviceId, null, null, null);
        this.descriptor = descriptor;
        this.action = action;
    }

    @Override
    protected String getServiceDescriptor() {
        return descriptor;
    }

    @Override
    protected String getStartServiceAction() {
        return action;
    }
}
