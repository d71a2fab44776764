// Stand-in for the media library's audio track provider.
package audio;

public final class AudioTrackProvider {
    public static final AudioTrackProvider DEFAULT = new AudioTrackProvider();
}
