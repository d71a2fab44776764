// Stand-in for the media library's RTP data channel interleaved on the RTSP connection.
package rtsp;

public final class TransferDataChannel implements DataChannel {
    public final int trackId;

    public TransferDataChannel(int trackId) {
        this.trackId = trackId;
    }

    @Override
    public void close() {
    }
}
