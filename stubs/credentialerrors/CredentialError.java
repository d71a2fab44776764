// Stand-in for the credential manager's get-credential exception.
package credentialerrors;

public class CredentialError extends Exception {
    public CredentialError(String message) {
        super(message);
    }
}
