// Stand-in for the media library's metadata renderer.
package metadata;

import android.os.Looper;

public final class TimedMetadataRenderer implements player.PlaybackRenderer {
    public player.PlayerListener listener;
    public Looper looper;

    public TimedMetadataRenderer(player.PlayerListener listener, Looper looper) {
        this.listener = listener;
        this.looper = looper;
    }
}
