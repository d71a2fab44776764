// Stand-in for the media library's state change event: the new value and the reason.
package player;

public final class StateEvent {
    public final boolean value;
    public final int reason;

    public StateEvent(boolean value, int reason) {
        this.value = value;
        this.reason = reason;
    }
}
