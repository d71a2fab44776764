// Stand-in for the Flutter method channel: one named channel on a messenger.
package channel;

import messenger.ChannelMessenger;
import methodchannel.MethodCallHandler;

public final class MethodChannel {
    public final ChannelMessenger messenger;
    public final String name;

    public MethodChannel(ChannelMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    // Sets the handler that answers calls from Dart on this channel.
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    // A call towards Dart; Dart's side is played by whoever reads messenger.toDart.
    public void invokeMethod(String method, Object arguments, ResultSink callback) {
        messenger.toDart.add(name + " " + method + " " + arguments);
    }
}
