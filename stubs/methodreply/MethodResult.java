// Stand-in for the Flutter method result with its notImplemented answer.
package methodreply;

public interface MethodResult extends channel.MethodResult {
    void notImplemented();
}
