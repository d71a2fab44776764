// Stand-in for the identity library's CredentialSaving client, the owner of its calls' callbacks.
package identity;

public final class CredentialSavingClientImpl {
}
