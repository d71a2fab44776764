// Stand-in for the media library's renderer event listener type.
package player;

public interface PlayerListener {
}
