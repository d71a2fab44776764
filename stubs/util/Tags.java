// Stand-in for the media library's log tag holder.
package util;

public final class Tags {
    public static final String tag = "PlayerImpl";
}
