// Stand-in for the media library's UDP data source: a DatagramSocket bound to the DataSpec's address.
package rtsp;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import upstream.DataSourceException;
import upstream.DataSpec;

public final class UdpDataSource implements Closeable {
    public DatagramSocket socket;

    /**
     * Binds a plain DatagramSocket; the media library's UdpDataSource also handles multicast
     * addresses and sets a receive timeout.
     */
    public void open(DataSpec dataSpec) throws DataSourceException {
        try {
            socket = new DatagramSocket(new InetSocketAddress(dataSpec.uri.getHost(), dataSpec.uri.getPort()));
        } catch (IOException e) {
            throw new DataSourceException(e);
        }
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    @Override
    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
