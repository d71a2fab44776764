/*
 * Serves one method-channel call, keepScreenOn: it reads the boolean enabled argument, posts a
 * WindowFlagTask for the activity to the UI thread, and replies true at once. Any other method
 * name gets notImplemented.
 */
package callbacks;

import app.notify.WindowFlagTask;

import channel.MethodChannel;

import com.elvodor.app.MainActivity;

import engine.EngineContext;

import methodchannel.MethodCall;
import methodchannel.MethodCallHandler;
import methodchannel.ResultSink;

// The room channel's handler: keepScreenOn toggles FLAG_KEEP_SCREEN_ON on the UI thread.
public final class RoomCallHandler implements MethodCallHandler {
    public final MainActivity activity;
    public final EngineContext engine;
    public final MethodChannel channel;
    public final int mode;

    public RoomCallHandler(MainActivity activity, EngineContext engine, MethodChannel channel, int mode) {
        this.activity = activity;
        this.engine = engine;
        this.channel = channel;
        this.mode = mode;
    }

    @Override
    public final void onMethodCall(MethodCall call, ResultSink result) {
        if ("keepScreenOn".equals(call.method)) {
            // Unboxing into a primitive throws NullPointerException when enabled is missing or
            // null, so the call fails before any task is posted.
            boolean enabled = call.<Boolean>argument("enabled");
            activity.runOnUiThread(new WindowFlagTask(enabled, activity));
            // The reply goes out before the posted task runs, so true only means the change was
            // queued.
            result.success(Boolean.TRUE);
        } else {
            result.notImplemented();
        }
    }
}
