package app.notify;

import android.window.SplashScreenView;

import com.elvodor.app.MainActivity;

// Runs one of two deferred actions; the int field selects which one.
public final class SplashTask implements Runnable {
    public final int kind;
    public final Object target;

    public SplashTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // 15 flushes the activity's pending callbacks; 16 removes the splash view after its fade.
        if (this.kind == 15) {
            ((MainActivity) this.target).flushPendingCallbacks();
            return;
        }
        ((SplashScreenView) this.target).remove();
    }
}
