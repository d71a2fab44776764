// Stand-in for the media library's Ogg seeker.
package ogg;

import extractor.ExtractorSource;
import extractor.SeekMapping;

public interface StreamSeeker {
    long read(ExtractorSource input);

    SeekMapping createSeekMap();

    void startSeek(long targetGranule);
}
