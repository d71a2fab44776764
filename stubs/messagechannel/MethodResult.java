// Stand-in for the Flutter basic message channel's reply.
package messagechannel;

public interface MethodResult {
    void send(Object reply);
}
