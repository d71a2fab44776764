// Stand-in for the media library's platform helpers.
package base;

import android.content.Context;
import android.media.AudioManager;
import java.util.Locale;

public final class PlatformUtil {
    /**
     * Throws on null; the library returns null.
     */
    public static String toLowerInvariant(String text) {
        return text.toLowerCase(Locale.ROOT);
    }

    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
