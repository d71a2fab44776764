// Stand-in for the media library's audio sink builder.
package audio;

import android.content.Context;

public final class AudioSinkBuilder {
    public Context context;
    public boolean built;
    public player.ItemList processorChain;
    public CapabilitiesReceiver capabilitiesReceiver;
    public OutputCapabilities capabilities;
    public app.media.core.MultiTypeHelper offloadProvider;
    public AudioTrackProvider trackProvider;

    public AudioSinkBuilder(Context context) {
        this.context = context;
    }
}
