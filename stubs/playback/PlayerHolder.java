// Stand-in for the media library's holder of the player.
package playback;

import player.PlayerImpl;

public final class PlayerHolder {
    public final PlayerImpl player;

    public PlayerHolder(PlayerImpl player) {
        this.player = player;
    }
}
