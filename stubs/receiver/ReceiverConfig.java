// Stand-in for the media library's audio capabilities receiver configuration.
package receiver;

import android.content.Context;

public final class ReceiverConfig {
    public Context context;
    public audio.OutputCapabilities capabilities;
    public app.media.core.MultiTypeHelper offloadProvider;
    public audio.AudioTrackProvider trackProvider;

    public ReceiverConfig(Context context) {
        this.context = context;
    }
}
