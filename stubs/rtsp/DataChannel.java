// Stand-in for the media library's RTP data channel.
package rtsp;

import java.io.Closeable;

public interface DataChannel extends Closeable {
}
