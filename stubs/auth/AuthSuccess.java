// Stand-in for the sign-in plugin's successful result.
package auth;

public final class AuthSuccess {
    public final UserProfile profile;

    public AuthSuccess(UserProfile profile) {
        this.profile = profile;
    }
}
