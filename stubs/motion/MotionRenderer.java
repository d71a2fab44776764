// Stand-in for the media library's camera motion renderer.
package motion;

public final class MotionRenderer implements player.PlaybackRenderer {
}
