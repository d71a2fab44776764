// Stand-in for the sign-in plugin's failed result.
package auth;

public final class AuthFailure {
    public final AuthErrorCode code;
    public final String message;
    public final Object details;

    public AuthFailure(AuthErrorCode code, String message, Object details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
