// Stand-in for the media library's offload support builder.
package offload;

public final class OffloadSupportBuilder {
    public boolean formatSupported;
    public boolean gaplessSupported;
    public boolean speedChangeSupported;

    public audio.OffloadSupport build() {
        return new audio.OffloadSupport(formatSupported, gaplessSupported, speedChangeSupported);
    }
}
