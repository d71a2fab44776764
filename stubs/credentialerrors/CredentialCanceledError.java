// Stand-in for the credential manager's CredentialCanceled exception.
package credentialerrors;

public final class CredentialCanceledError extends CredentialError {
    public CredentialCanceledError(String message) {
        super(message);
    }
}
