// Stand-in for the Flutter binary messenger: routes a call by channel name to the handler set on it, and records the calls the app makes towards Dart.
package messenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import channel.MessageHandler;
import embedding.ChannelResult;
import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;

public final class ChannelMessenger {
    public final Map<String, Object> handlers = new HashMap<>();
    public final List<String> toDart = new ArrayList<>();

    public void setMessageHandler(String channel, MessageHandler handler) {
        handlers.put(channel, handler);
    }

    // A call from Dart on a method channel; a channel without a handler answers notImplemented.
    public ChannelResult call(String channel, String method, Object arguments) {
        ChannelResult result = new ChannelResult();
        Object handler = handlers.get(channel);
        if (handler instanceof MethodCallHandler) {
            ((MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
        return result;
    }

    // A message from Dart on a basic message channel.
    public ChannelResult send(String channel, Object message) {
        ChannelResult result = new ChannelResult();
        ((MessageHandler) handlers.get(channel)).onMessage(message, result);
        return result;
    }
}
