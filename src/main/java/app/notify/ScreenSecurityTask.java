/*
 * Switches window capture protection on or off and answers the MethodResult once on each path.
 * Mode 0 adds FLAG_SECURE and, the first time it sees the flag set, registers a screen-recording
 * callback on API 35 and later plus a display listener, keeping both on the activity. Any other
 * mode calls releaseListeners on the activity, clears the flag and reports true.
 */
package app.notify;

import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import com.elvodor.app.MainActivity;

import app.webview.bridge.DisplayMonitor;

import compat.ExecutorCompat;

import executor.HandlerExecutor;

import java.util.concurrent.Executor;

import channel.MethodResult;

public final class ScreenSecurityTask implements Runnable {
    public final int mode;
    public final MethodResult result;
    public final MainActivity activity;

    public ScreenSecurityTask(MainActivity activity, MethodResult result, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The flag is read back afterwards, so the result reports whether the window really
                // holds it.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                boolean secure = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
                // listenersRegistered is set before registering, so a registration that throws is
                // swallowed and not tried again on later calls.
                if (secure && !activity.listenersRegistered) {
                    activity.listenersRegistered = true;
                    // Screen-recording callbacks exist only from API 35; below that only the
                    // display listener is registered.
                    if (Build.VERSION.SDK_INT >= 35) {
                        try {
                            RecordingStateConsumer recordingStateConsumer = new RecordingStateConsumer(activity);
                            WindowManager windowManager = activity.getWindowManager();
                            Executor executor = Build.VERSION.SDK_INT >= 28 ? ExecutorCompat.mainExecutor(activity) : new HandlerExecutor(new Handler(activity.getMainLooper()), 0);
                            // The call returns the current state. A visible state means recording
                            // is already running, so it is reported now instead of waiting for a
                            // change.
                            int initialSessionState = windowManager.addScreenRecordingCallback(executor, recordingStateConsumer);
                            activity.recordingCallback = recordingStateConsumer;
                            if (initialSessionState == WindowManager.SCREEN_RECORDING_STATE_VISIBLE) {
                                activity.notifyCaptureDetected("recording_started");
                            }
                        } catch (Throwable unused) {
                        }
                    }
                    try {
                        Object systemService = activity.getSystemService("display");
                        systemService.getClass();
                        DisplayManager displayManager = (DisplayManager) systemService;
                        DisplayMonitor displayChangeListener = new DisplayMonitor(activity, displayManager, 2);
                        activity.displayListener = displayChangeListener;
                        // Display events are delivered on the main thread.
                        displayManager.registerDisplayListener(displayChangeListener, new Handler(Looper.getMainLooper()));
                        Display[] displays = displayManager.getDisplays();
                        displays.getClass();
                        // The listener reports only later changes, so displays that already exist
                        // are checked once here.
                        for (Display display : displays) {
                            activity.reportMirroring(display);
                        }
                    } catch (Throwable unused2) {
                    }
                }
                // Reports the flag as read back, which can be false; a swallowed registration
                // failure does not change the result.
                result.success(secure);
                return;
            // Every mode other than 0 ends up here.
            default:
                activity.releaseListeners();
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                result.success(Boolean.TRUE);
                return;
        }
    }
}
