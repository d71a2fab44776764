package app.notify;

import com.elvodor.app.MainActivity;

import util.Tags;

import playback.PlayerHolder;

import player.PlayerImpl;
import player.PlayerState;
import player.StateEvent;

/**
 * Mode 0 toggles FLAG_KEEP_SCREEN_ON (128) on the activity window. Mode 1 sets the enabled flag on
 * the player state.
 */
public final class WindowFlagTask implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean flag;


    public WindowFlagTask(boolean convert, MainActivity activity) {
        this.mode = 0;
        this.target = activity;
        this.flag = convert;
    }

    public WindowFlagTask(PlayerHolder playerImpl, boolean convert) {
        this.mode = 1;
        this.target = playerImpl;
        this.flag = convert;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                if (flag) {
                    activity.getWindow().addFlags(128);
                } else {
                    activity.getWindow().clearFlags(128);
                }
                return;
            default:
                PlayerImpl player = ((PlayerHolder) target).player;
                String str = Tags.tag;
                PlayerState state = player.state;
                boolean z = flag;
                // Event 23 is sent only on an actual change, so repeating the same value notifies
                // no listener.
                if (state.enabled != z) {
                    state.enabled = z;
                    state.listeners.sendEvent(23, new StateEvent(z, 2));
                    return;
                }
                return;
        }
    }
}
