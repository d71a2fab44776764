// Stand-in for the credential manager's base credential: a type and its data bundle.
package credentials;

public class Credential {
    public final Object type;
    public final Object data;

    public Credential(Object type, Object data) {
        this.type = type;
        this.data = data;
    }
}
