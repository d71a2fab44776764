// Stand-in for the media library's RTP helpers: the DataSpec of a local UDP port to receive on.
package rtsp;

import android.net.Uri;

import upstream.DataSpec;

public final class RtpUtils {
    public static DataSpec getIncomingRtpDataSpec(int port) {
        return new DataSpec(Uri.parse("rtp://127.0.0.1:" + port));
    }
}
