// Stand-in for the sign-in plugin's handler that owns the error reporter.
package auth;

public final class SignInHandler {
    public final diag.Reporter reporter;

    public SignInHandler(diag.Reporter reporter) {
        this.reporter = reporter;
    }
}
