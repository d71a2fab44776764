// Stand-in for the media library's text renderer.
package text;

import android.os.Looper;

public final class SubtitleRenderer implements player.PlaybackRenderer {
    public player.PlayerListener listener;
    public Looper looper;

    public SubtitleRenderer(player.PlayerListener listener, Looper looper) {
        this.listener = listener;
        this.looper = looper;
    }
}
