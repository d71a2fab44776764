// Stand-in for the media library's CSS colour parser (#rgb, #rrggbb, #rrggbbaa, rgb(), rgba(), colour names).
package util;

import android.graphics.Color;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ColorParser {
    static final Pattern RGB = Pattern.compile("rgba?\\((\\d+),(\\d+),(\\d+)(?:,([\\d.]+))?\\)");

    // alphaAsFraction: rgba() alpha is 0 to 1 as in CSS, else 0 to 255.
    public static int parseCssColor(String value, boolean alphaAsFraction) {
        String s = value.replace(" ", "").toLowerCase(Locale.ROOT);
        if (s.startsWith("#")) {
            String hex = s.substring(1);
            // Expands three-digit #rgb here; the media library's ColorParser accepts only six or
            // eight hex digits after the # and throws otherwise.
            if (hex.length() == 3) {
                hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
            }
            long v = Long.parseLong(hex, 16);
            if (hex.length() == 6) {
                return (int) (0xFF000000L | v);
            }
            if (hex.length() == 8) {
                return (int) ((v & 0xFF) << 24 | v >>> 8);
            }
            throw new IllegalArgumentException("Invalid colour: " + value);
        }
        Matcher m = RGB.matcher(s);
        if (m.matches()) {
            String a = m.group(4);
            int alpha = a == null ? 255 : alphaAsFraction ? (int) (Float.parseFloat(a) * 255) : Integer.parseInt(a);
            return alpha << 24 | Integer.parseInt(m.group(1)) << 16 | Integer.parseInt(m.group(2)) << 8 | Integer.parseInt(m.group(3));
        }
        return Color.parseColor(s);
    }
}
