// Stand-in for the credential manager's get-credential response.
package credentials;

public final class CredentialResult {
    public final Credential credential;

    public CredentialResult(Credential credential) {
        this.credential = credential;
    }
}
