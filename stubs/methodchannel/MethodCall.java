// Stand-in for the Flutter method call as the app's handlers see it.
package methodchannel;

public final class MethodCall extends channel.MethodCall {
    public MethodCall(String method, Object arguments) {
        super(method, arguments);
    }
}
