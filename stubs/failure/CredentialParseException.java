// Stand-in for the Google ID library's token parsing exception.
package failure;

public final class CredentialParseException extends Exception {
    public CredentialParseException(Throwable cause) {
        super(cause);
    }
}
