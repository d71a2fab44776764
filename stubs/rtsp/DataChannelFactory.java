// Stand-in for the media library's RTP data channel factory.
package rtsp;

import upstream.DataSourceException;

public interface DataChannelFactory {
    DataChannel createAndOpenDataChannel(int trackId) throws DataSourceException;

    DataChannelFactory createFallbackDataChannelFactory();
}
