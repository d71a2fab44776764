// Stand-in for the Flutter method call handler as the app's channels take it.
package methodchannel;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, ResultSink result);
}
