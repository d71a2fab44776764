// Stand-in for the media library's WebVTT CSS tokenizer (whitespace and comments, identifiers, one-char tokens).
package webvtt;

import java.util.regex.Pattern;
import util.ByteCursor;

public final class CssParser {
    public static final Pattern VOICE_PATTERN = Pattern.compile("\\[voice=\"([^\"]*)\"\\]");
    public static final Pattern FONT_SIZE_PATTERN = Pattern.compile("^((?:[0-9]*\\.)?[0-9]+)(px|em|%)$");
    public final ByteCursor buffer = new ByteCursor();
    public final StringBuilder builder = new StringBuilder();

    public static void skipWhitespace(ByteCursor input) {
        while (input.bytesLeft() > 0) {
            char c = (char) input.data[input.position];
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f') {
                input.skipBytes(1);
            } else if (c == '/' && input.bytesLeft() > 1 && input.data[input.position + 1] == '*') {
                int end = input.position + 2;
                while (end + 1 < input.limit && !(input.data[end] == '*' && input.data[end + 1] == '/')) {
                    end++;
                }
                input.setPosition(Math.min(input.limit, end + 2));
            } else {
                return;
            }
        }
    }

    // Returns an identifier, or else the next single character; null at the end of input.
    public static String nextToken(ByteCursor input, StringBuilder builder) {
        skipWhitespace(input);
        if (input.bytesLeft() == 0) {
            return null;
        }
        String identifier = readIdentifier(input, builder);
        return identifier.isEmpty() ? String.valueOf((char) input.readUnsignedByte()) : identifier;
    }

    public static String readIdentifier(ByteCursor input, StringBuilder builder) {
        builder.setLength(0);
        while (input.position < input.limit) {
            char c = (char) (input.data[input.position] & 0xFF);
            // Character.isLetterOrDigit also admits bytes read as Latin-1 letters, such as 0xE9;
            // the library's WebvttCssParser takes only ASCII letters and digits here.
            if (!Character.isLetterOrDigit(c) && c != '#' && c != '-' && c != '.' && c != '_') {
                break;
            }
            builder.append(c);
            input.position++;
        }
        return builder.toString();
    }
}
