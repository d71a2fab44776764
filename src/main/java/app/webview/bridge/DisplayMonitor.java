/*
 * Listens for display events and, for each added or changed display, looks the display up by id
 * and passes it to the activity's reportMirroring. Removals are ignored.
 */
package app.webview.bridge;

import android.hardware.display.DisplayManager;

import com.elvodor.app.MainActivity;

// Reports added or changed displays to the activity, which decides whether they mirror the screen.
public final class DisplayMonitor implements DisplayManager.DisplayListener {
    public final MainActivity activity;
    public final DisplayManager displayManager;
    public final int mode;

    public DisplayMonitor(MainActivity activity, DisplayManager displayManager, int mode) {
        this.activity = activity;
        this.displayManager = displayManager;
        this.mode = mode;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
        // getDisplay returns null for an id with no current display, so reportMirroring may get
        // null if the display is gone by lookup time.
        activity.reportMirroring(displayManager.getDisplay(displayId));
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        activity.reportMirroring(displayManager.getDisplay(displayId));
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }
}
