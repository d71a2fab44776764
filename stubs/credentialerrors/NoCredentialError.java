// Stand-in for the credential manager's NoCredential exception.
package credentialerrors;

public final class NoCredentialError extends CredentialError {
    public NoCredentialError(String message) {
        super(message);
    }
}
