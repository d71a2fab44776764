// Stand-in for the media library's auxiliary codec renderer.
package codec;

public final class AuxiliaryRenderer implements player.PlaybackRenderer {
    public CodecSelector codecSelector;

    public AuxiliaryRenderer(CodecSelector codecSelector) {
        this.codecSelector = codecSelector;
    }
}
