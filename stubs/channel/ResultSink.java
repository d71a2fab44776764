// Stand-in for the Flutter method result, the part that answers with a value.
package channel;

public interface ResultSink {
    void success(Object result);
}
