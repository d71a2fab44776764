// Stand-in for the media library's parsed WebVTT cue.
package webvtt;

import java.util.List;

public final class CueInfo {
    public String id;
    public long startTimeUs;
    public long endTimeUs;
    public String settings;
    public String text;
    public List styles;
}
