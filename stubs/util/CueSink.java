// Stand-in for the media library's consumer of parsed subtitle cues.
package util;

import java.util.List;

public interface CueSink {
    void accept(List cues);
}
