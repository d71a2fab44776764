// Stand-in for the identity library's sign-in client, the owner of its calls' callbacks.
package identity;

public final class SignInClientImpl {
    public final String sessionId;

    public SignInClientImpl(String sessionId) {
        this.sessionId = sessionId;
    }
}
