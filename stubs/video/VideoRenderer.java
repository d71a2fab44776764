// Stand-in for the media library's video renderer.
package video;

public final class VideoRenderer implements player.PlaybackRenderer {
    public VideoRendererBuilder builder;

    public VideoRenderer(VideoRendererBuilder builder) {
        this.builder = builder;
    }
}
