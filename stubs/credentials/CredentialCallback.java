// Stand-in for the credential manager's result callback.
package credentials;

public interface CredentialCallback {
    void onResult(Object result);

    void onError(Object error);
}
