// Stand-in for the credential manager's ProviderConfiguration exception.
package credentialerrors;

public final class ProviderConfigurationError extends CredentialError {
    public ProviderConfigurationError(String message) {
        super(message);
    }
}
