// Stand-in for the Flutter method result as the screen guard sees it.
package channel;

public interface MethodResult extends ResultSink {
}
