// Stand-in for the media library's seek map of a stream that cannot seek.
package extractor;

public final class UnseekableMapping implements SeekMapping {
    public final long durationUs;

    public UnseekableMapping(long durationUs) {
        this.durationUs = durationUs;
    }
}
