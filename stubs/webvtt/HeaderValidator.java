// Stand-in for the media library's WebVTT header check.
package webvtt;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;
import util.ByteCursor;

public final class HeaderValidator {
    static final Pattern HEADER = Pattern.compile("^\uFEFF?WEBVTT([ \t].*)?$");

    // Consumes the first line, which must be WEBVTT, optionally after a byte order mark and before a space or tab.
    public static void validate(ByteCursor input) throws media.ParsingException {
        String line = input.readLine(StandardCharsets.UTF_8);
        if (line == null || !HEADER.matcher(line).matches()) {
            throw new media.ParsingException("Expected WEBVTT. Got " + line);
        }
    }
}
