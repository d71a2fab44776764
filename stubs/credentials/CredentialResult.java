// Stand-in for the credential manager's get-credential response.
package credentials;

import com.google.android.gms.internal.firebase_auth_api.f0_2;

public final class CredentialResult {
    public final f0_2 credential;

    public CredentialResult(f0_2 credential) {
        this.credential = credential;
    }
}
