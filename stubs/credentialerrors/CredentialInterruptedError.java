// Stand-in for the credential manager's CredentialInterrupted exception.
package credentialerrors;

public final class CredentialInterruptedError extends CredentialError {
    public CredentialInterruptedError(String message) {
        super(message);
    }
}
