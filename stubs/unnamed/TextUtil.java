// Stand-in for the Kotlin string template concatenation helper.
package unnamed;

public final class TextUtil {
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
