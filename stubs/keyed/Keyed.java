// Stand-in for the media library's keyed element.
package keyed;

public final class Keyed {
    public final String key;

    public Keyed(String key) {
        this.key = key;
    }
}
