// Stand-in for the media library's audio attributes.
package media;

import android.media.AudioAttributes;

public final class PlaybackAttributes {
    public int usage = AudioAttributes.USAGE_MEDIA;
    public int contentType = AudioAttributes.CONTENT_TYPE_UNKNOWN;

    public AudioAttributes toPlatform() {
        // Flags and capture policy, which the library also sets, are left out.
        return new AudioAttributes.Builder().setUsage(usage).setContentType(contentType).build();
    }
}
