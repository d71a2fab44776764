// Stand-in for the identity library's Authorization client, the owner of its calls' callbacks.
package identity;

public final class AuthorizationClientImpl {
}
