package app.notify;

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
        // Only state 1 counts as started. Null or any other value is reported as
        // recording_stopped.
        String eventType = (num != null && num.intValue() == 1) ? "recording_started" : "recording_stopped";
        int i2 = MainActivity.NONE;
        activity.notifyCaptureDetected(eventType);
    }
}
