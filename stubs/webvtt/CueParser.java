// Stand-in for the media library's WebVTT cue parser (timing line, settings, payload, style sheet).
package webvtt;

import android.text.TextUtils;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import util.ByteCursor;

public final class CueParser {
    public static final Pattern CUE_HEADER = Pattern.compile("^(\\S+)\\s+-->\\s+(\\S+)(.*)?$");

    // Reads the payload up to the next empty line. Returns null when a timestamp is malformed.
    public static CueInfo parseCue(String id, Matcher header, ByteCursor input, List styles) {
        CueInfo cue = new CueInfo();
        try {
            cue.startTimeUs = parseTimestampUs(header.group(1));
            cue.endTimeUs = parseTimestampUs(header.group(2));
        } catch (NumberFormatException e) {
            return null;
        }
        cue.id = id;
        cue.settings = header.group(3) == null ? "" : header.group(3).trim();
        StringBuilder text = new StringBuilder();
        for (String line; !TextUtils.isEmpty(line = input.readLine(StandardCharsets.UTF_8));) {
            text.append(text.length() > 0 ? "\n" : "").append(line.trim());
        }
        cue.text = text.toString();
        // The style sheet in force for the cue's spans.
        cue.styles = styles;
        return cue;
    }

    // [hh:]mm:ss.ttt to microseconds.
    static long parseTimestampUs(String timestamp) {
        String[] parts = timestamp.split("\\.", 2);
        if (parts.length != 2) {
            throw new NumberFormatException(timestamp);
        }
        long seconds = 0;
        for (String unit : parts[0].split(":")) {
            seconds = seconds * 60 + Long.parseLong(unit);
        }
        return (seconds * 1000 + Long.parseLong(parts[1])) * 1000;
    }
}
