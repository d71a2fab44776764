package app.notify;

import android.view.WindowManager;

import com.elvodor.app.MainActivity;

import java.util.function.Consumer;

// Reports screen recording state changes to the activity.
public final class RecordingStateConsumer implements Consumer {
    public final MainActivity activity;

    public RecordingStateConsumer(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        Integer num = (Integer) obj;
        // Only the visible state counts as started. Null or any other value is reported as
        // recording_stopped.
        String eventType = (num != null && num.intValue() == WindowManager.SCREEN_RECORDING_STATE_VISIBLE) ? "recording_started" : "recording_stopped";
        activity.notifyCaptureDetected(eventType);
    }
}
