// Stand-in for the Flutter basic message channel's handler.
package channel;

public interface MessageHandler {
    void onMessage(Object message, messagechannel.MethodResult reply);
}
