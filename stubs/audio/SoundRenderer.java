// Stand-in for the media library's audio renderer.
package audio;

import android.content.Context;
import android.os.Handler;

/**
 * Only stores its arguments; unlike the library's renderer, it never decodes or plays audio.
 */
public final class SoundRenderer implements player.PlaybackRenderer {
    public Context context;
    public codec.CodecSelector codecSelector;
    public Handler eventHandler;
    public player.PlayerListener listener;
    public PlaybackAudioSink sink;

    public SoundRenderer(Context context, codec.CodecSelector codecSelector, Handler eventHandler, player.PlayerListener listener, PlaybackAudioSink sink) {
        this.context = context;
        this.codecSelector = codecSelector;
        this.eventHandler = eventHandler;
        this.listener = listener;
        this.sink = sink;
    }
}
