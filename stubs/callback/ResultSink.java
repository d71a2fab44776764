// Stand-in for the sign-in plugin's result continuation.
package callback;

public interface ResultSink {
    void complete(Object result);
}
