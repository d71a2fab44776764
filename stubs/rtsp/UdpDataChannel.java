// Stand-in for the media library's RTP data channel over UDP.
package rtsp;

public final class UdpDataChannel implements DataChannel {
    public final UdpDataSource dataSource = new UdpDataSource();
    public UdpDataChannel rtcpChannel;

    public int getLocalPort() {
        return dataSource.getLocalPort();
    }

    @Override
    public void close() {
        dataSource.close();
        if (rtcpChannel != null) {
            rtcpChannel.close();
        }
    }
}
