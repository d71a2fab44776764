package app.notify;

import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.elvodor.app.MainActivity;

// Hands the splash icon's animation start to the activity, then fades out the
// system splash screen view.
public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
    public final MainActivity activity;

    public SplashExitListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSplashScreenExit(SplashScreenView splashScreenView) {
        // The start time is stored before pending callbacks are flushed, so anything the flush
        // runs can read it. The 180 ms fade starts after that.
        activity.startInstant = splashScreenView.getIconAnimationStart();
        activity.flushPendingCallbacks();
        splashScreenView.animate().alpha(0.0f).setDuration(180L).withEndAction(new SplashTask(splashScreenView, 16)).start();
    }
}
