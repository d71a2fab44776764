package androidx.lifecycle;

import android.window.SplashScreenView;

import com.elvodor.app.MainActivity;

// Runs one of two deferred actions; the int field selects which one.
public final class f0_2 implements Runnable {
    public final int a;
    public final Object b;

    public f0_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        // 15 flushes the activity's pending callbacks; 16 removes the splash view after its fade.
        if (this.a == 15) {
            ((MainActivity) this.b).flushPendingCallbacks();
            return;
        }
        ((SplashScreenView) this.b).remove();
    }
}
