// Stand-in for the media library's video renderer builder.
package video;

import android.content.Context;
import android.os.Handler;

public final class VideoRendererBuilder {
    public Context context;
    public codec.CodecSelector codecSelector;
    public long joiningTimeMs;
    public Handler eventHandler;
    public player.PlayerListener eventListener;
    public int maxDroppedFrames;
    public boolean built;

    public VideoRendererBuilder(Context context) {
        this.context = context;
    }
}
