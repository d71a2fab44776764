// Stand-in for the sign-in plugin's signed-in user.
package auth;

public final class UserProfile {
    public final String displayName;
    public final String familyName;
    public final String givenName;
    public final String id;
    public final String idToken;
    public final String phoneNumber;
    public final String photoUrl;

    public UserProfile(String displayName, String familyName, String givenName, String id, String idToken, String phoneNumber, String photoUrl) {
        this.displayName = displayName;
        this.familyName = familyName;
        this.givenName = givenName;
        this.id = id;
        this.idToken = idToken;
        this.phoneNumber = phoneNumber;
        this.photoUrl = photoUrl;
    }
}
