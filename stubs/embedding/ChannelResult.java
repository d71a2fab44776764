// Stand-in for the Flutter embedding's reply to one call: the answer as Dart's side would see it.
package embedding;

public final class ChannelResult implements methodchannel.ResultSink, messagechannel.MethodResult {
    public boolean answered;
    public boolean notImplemented;
    public Object value;

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }

    @Override
    public void send(Object reply) {
        success(reply);
    }

    @Override
    public String toString() {
        return !answered ? "(no answer yet)" : notImplemented ? "notImplemented" : String.valueOf(value);
    }
}
