// Stand-in for the media library's player with its state.
package player;

public final class PlayerImpl {
    public final PlayerState state;

    public PlayerImpl(PlayerState state) {
        this.state = state;
    }
}
