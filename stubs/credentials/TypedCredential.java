// Stand-in for the credential manager's custom credential: a type string and a data bundle.
package credentials;

import android.os.Bundle;

public final class TypedCredential extends Credential {
    public TypedCredential(String type, Bundle data) {
        super(type, data);
    }
}
