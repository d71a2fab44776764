// Stand-in for the credential manager's custom credential: a type string and a data bundle.
package credentials;

import android.os.Bundle;

import com.google.android.gms.internal.firebase_auth_api.f0_2;

public final class TypedCredential extends f0_2 {
    public TypedCredential(String type, Bundle data) {
        super(type, data);
    }
}
