// Stand-in for the media library's factory of interleaved RTP data channels, which has no fallback.
package rtsp;

public final class TransferDataChannelFactory implements DataChannelFactory {
    @Override
    public DataChannel createAndOpenDataChannel(int trackId) {
        return new TransferDataChannel(trackId);
    }

    @Override
    public DataChannelFactory createFallbackDataChannelFactory() {
        return null;
    }
}
