// Stand-in for the media library's player state with its enabled flag and listeners.
package player;

public final class PlayerState {
    public boolean enabled;
    public final StateListeners listeners = new StateListeners();
}
