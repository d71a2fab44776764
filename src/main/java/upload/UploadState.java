package upload;

import android.app.Notification;
import android.content.Context;

import app.notify.NotificationHelper;

import com.elvodor.app.R;

// Upload state shared by the upload channel and UploadForegroundService, and its notifications (7301 progress, 7302 status).
public final class UploadState {
    public static String title;
    public static String text;
    public static String defaultTitle = "\u062c\u0627\u0631\u064d \u0631\u0641\u0639 \u0627\u0644\u0641\u064a\u062f\u064a\u0648";
    public static String defaultText = "\u064a\u0633\u062a\u0645\u0631 \u0627\u0644\u0631\u0641\u0639 \u0641\u064a \u0627\u0644\u062e\u0644\u0641\u064a\u0629";
    public static boolean active;
    public static boolean running;

    // The service falls back to these when started without extras.
    public static void persist(Context context) {
        defaultTitle = title;
        defaultText = text;
    }

    public static Notification buildNotification(Context context, String title, String text, int permille) {
        return buildProgressNotification(context, title, text, permille);
    }

    // permille is out of 1000; -1 shows an indeterminate bar.
    public static Notification buildProgressNotification(Context context, String title, String text, int permille) {
        return builder(context, title, text, 7301)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(1000, permille, permille < 0)
                .build();
    }

    public static void showStatus(Context context, String title, String text) {
        NotificationHelper.notificationManager(context).notify(7302, builder(context, title, text, 7302).setAutoCancel(true).build());
    }

    // The service is going away, so the next show starts it again.
    public static void notifyStopped(Context context, String title, String text) {
        active = false;
        showStatus(context, title, text);
    }

    static Notification.Builder builder(Context context, String title, String text, int id) {
        return NotificationHelper.newBuilder(context)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setColor(context.getColor(R.color.elvodor_brand))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(NotificationHelper.contentIntent(context, id, null));
    }
}
