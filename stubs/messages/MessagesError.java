// Stand-in for the messaging plugin's error with a code and a message.
package messages;

public class MessagesError extends RuntimeException {
    public final String code;
    public final String message;

    public MessagesError(String code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}
