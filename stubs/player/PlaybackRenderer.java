// Stand-in for the media library's renderer type.
package player;

public interface PlaybackRenderer {
}
