/*
 * Wraps one of two on/off changes in a Runnable; the constructor fixes both the kind of change and
 * its target object. run casts target according to mode, and the two stay consistent because each
 * constructor sets them together.
 */
package app.notify;

import android.view.WindowManager;

import com.elvodor.app.MainActivity;

import playback.PlayerHolder;

import player.PlayerImpl;
import player.PlayerState;
import player.StateEvent;

/**
 * Mode 0 toggles FLAG_KEEP_SCREEN_ON on the activity window. Mode 1 sets the enabled flag on
 * the player state.
 */
public final class WindowFlagTask implements Runnable {
    public final int mode;
    /**
     * Holds a MainActivity when mode is 0 and a PlayerHolder when mode is 1; a mismatch would make
     * the cast in run fail.
     */
    public final Object target;
    public final boolean flag;


    public WindowFlagTask(boolean enabled, MainActivity activity) {
        this.mode = 0;
        this.target = activity;
        this.flag = enabled;
    }

    public WindowFlagTask(PlayerHolder playerHolder, boolean enabled) {
        this.mode = 1;
        this.target = playerHolder;
        this.flag = enabled;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) target;
                if (flag) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                return;
            default:
                PlayerImpl player = ((PlayerHolder) target).player;
                PlayerState state = player.state;
                // The value is written and announced only on a real change: setting enabled to its
                // current value sends no event.
                if (state.enabled != flag) {
                    state.enabled = flag;
                    state.listeners.sendEvent(23, new StateEvent(flag, 2));
                    return;
                }
                return;
        }
    }
}
