// Stand-in for the Flutter method result as the app's handlers receive it.
package methodchannel;

public interface ResultSink extends methodreply.MethodResult {
}
