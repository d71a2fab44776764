// Stand-in for the credential manager's CredentialUnsupported exception.
package credentialerrors;

public final class CredentialUnsupportedError extends CredentialError {
    public CredentialUnsupportedError(String message) {
        super(message);
    }
}
