// Stand-in for the media library's binary-search seeker timestamp searcher interface.
package extractor;

import java.io.IOException;

public interface TimestampSearcher {
    SearchResult searchForTimestamp(InputReader input, long targetTimestamp) throws IOException;

    void reset();
}
