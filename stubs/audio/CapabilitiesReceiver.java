// Stand-in for the media library's audio capabilities receiver.
package audio;

public final class CapabilitiesReceiver {
    public receiver.ReceiverConfig config;

    public CapabilitiesReceiver(receiver.ReceiverConfig config) {
        this.config = config;
    }
}
