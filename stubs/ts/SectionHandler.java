// Stand-in for the media library's PSI section payload reader interface.
package ts;

public interface SectionHandler {
    void onTrackCreated(util.TimeAdjuster adjuster, extractor.OutputSink output, TrackIds ids);

    void parsePat(util.ByteCursor data);
}
