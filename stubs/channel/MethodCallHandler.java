// Stand-in for the Flutter method call handler.
package channel;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, ResultSink result);
}
