// Stand-in for a plugin bridge's error with a code and a message.
package bridge;

public class BridgeError extends RuntimeException {
    public final String code;
    public final String message;

    public BridgeError(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
