package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

// API 26+ notification channel calls: the app's one channel, its group, builders on it, and foreground service starts.
public final class OreoNotifications {
    public static final String CHANNEL_ID = "elvodor_notifications";
    public static final String GROUP_ID = "elvodor";

    public static Notification.Builder createBuilder(Context ctx) {
        return new Notification.Builder(ctx, CHANNEL_ID);
    }

    // A group summary alerts only through its children.
    public static void configureBuilder(Notification.Builder builder) {
        builder.setGroupAlertBehavior(Notification.GROUP_ALERT_CHILDREN);
    }

    public static NotificationChannel channelOf(NotificationManager nm) {
        return nm.getNotificationChannel(CHANNEL_ID);
    }

    public static NotificationChannel getChannel(NotificationManager nm) {
        return channelOf(nm);
    }

    public static NotificationChannelGroup createChannelGroup() {
        return new NotificationChannelGroup(GROUP_ID, "\u0639\u0627\u0645");
    }

    // High importance so notifications show heads-up, as PRIORITY_HIGH does below API 26.
    public static NotificationChannel buildChannel() {
        return new NotificationChannel(CHANNEL_ID, "\u0627\u0644\u0625\u0634\u0639\u0627\u0631\u0627\u062a", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void configureChannel(NotificationChannel channel) {
        channel.setGroup(GROUP_ID);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
    }

    public static void startServiceCompat(Context ctx, Intent intent) {
        ctx.startForegroundService(intent);
    }
}
