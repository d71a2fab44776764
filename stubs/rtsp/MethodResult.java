// Stand-in for the Flutter basic message channel's reply.
package rtsp;

public interface MethodResult {
    void send(Object reply);
}
