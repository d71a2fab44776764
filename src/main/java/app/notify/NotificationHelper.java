/*
 * Builds Notification objects and the pieces they need: buildNotification assembles the visible
 * notification plus a fixed lock-screen public version, relying on newBuilder for API-level
 * differences, contentIntent for the tap action and channelFor for the category.
 * decodeSampledBitmap shrinks downloaded image bytes for use as the large icon.
 * notificationManager fetches the system service, and ensureChannel creates the channel and its
 * group on API 26 and later when OreoNotifications.getChannel does not find it.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.elvodor.app.MainActivity;
import com.elvodor.app.R;

import compat.OreoNotifications;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationHelper {

    public static Bitmap cachedBitmap = null;
    public static final AtomicInteger notificationIdCounter = new AtomicInteger(0);

    // ── Build notification ────────────────────────────────────────────────────

    public static Notification buildNotification(
            Context ctx, int id, String title, String body,
            String link, String subtitle, String group, long timestampMs,
            Bitmap largeIconBitmap
    ) {
        // body must be non-null: body.length() below throws NullPointerException otherwise.
        Notification.Builder builder = newBuilder(ctx);

        // The same id goes to contentIntent so the tap action belongs to this notification.
        // setOnlyAlertOnce means posting again under the same id, as NotificationImageTask does
        // with the image, updates the notification without a second sound or vibration.
        builder.setSmallIcon(R.drawable.ic_stat_notify)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setWhen(timestampMs)
                .setShowWhen(true)
                .setOnlyAlertOnce(true)
                .setColor(ctx.getColor(R.color.elvodor_brand))
                .setContentIntent(contentIntent(ctx, id, link));

        // Rich text
        if (body.length() > 40) {
            // Bodies longer than 40 characters get the expandable big-text style: a 41-character
            // body expands, a 40-character one does not.
            builder.setStyle(new Notification.BigTextStyle().bigText(body));
        }
        // Null and empty values are treated alike and skipped, here and for group below.
        if (subtitle != null && subtitle.length() != 0) {
            builder.setSubText(subtitle);
        }
        // Large icon (downloaded image or null)
        if (largeIconBitmap != null) {
            builder.setLargeIcon(largeIconBitmap);
        }

        // Group
        if (group != null && group.length() != 0) {
            builder.setGroup(group);
        }

        // Lock screen
        Notification.Builder b = builder.setVisibility(Notification.VISIBILITY_PRIVATE);
        // With VISIBILITY_PRIVATE the lock screen shows this public version instead of the real
        // title and body. It has fixed text but the same tap action, so a tap from the lock screen
        // still opens the link.
        Notification publicNotification = newBuilder(ctx)
                .setSmallIcon(R.drawable.ic_stat_notify)
                .setColor(ctx.getColor(R.color.elvodor_brand))
                .setContentTitle("\u0644\u0648\u0645\u064a\u0646\u0627")
                .setContentText("\u0644\u062f\u064a\u0643 \u0625\u0634\u0639\u0627\u0631 \u062c\u062f\u064a\u062f") // "لديك إشعار جديد"
                .setAutoCancel(true)
                .setContentIntent(contentIntent(ctx, id, link))
                .build();
        b.setPublicVersion(publicNotification);

        // Category
        b.setCategory(channelFor(group));

        Notification notification = b.build();
        notification.getClass();
        return notification;
    }

    public static Notification.Builder newBuilder(Context ctx) {
        // Below API 26 there are no channels, so importance is set on each notification through
        // PRIORITY_HIGH; from 26 on the builder comes from OreoNotifications.
        return Build.VERSION.SDK_INT >= 26
                ? OreoNotifications.createBuilder(ctx)
                : new Notification.Builder(ctx).setPriority(Notification.PRIORITY_HIGH);
    }

    // ── Resolve notification category from notification group ─────────────────
    // Maps notification group → category:
    //   support → email
    //   social  → social
    //   money   → status
    //   announcements → recommendation
    //   (all other groups default to msg)

    public static String channelFor(String group) {
        // A null group and any unlisted group give msg. The switch is case-sensitive, so "Money"
        // maps to msg, not status. The results equal the Notification.CATEGORY_* values, and
        // buildNotification uses them as the category.
        String channel = "msg";
        if (group != null) {
            switch (group) {
                case "money": channel = "status"; break;
                case "social": channel = "social"; break;
                case "support": channel = "email"; break;
                case "announcements": channel = "recommendation"; break;
            }
        }
        return channel;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes at a
     * power-of-two sample size. bytes must be non-null; data that is not an image gives
     * non-positive bounds and returns null.
     */
    public static Bitmap decodeSampledBitmap(byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        int sample = 1;
        final int NOTIFICATION_IMAGE_MIN_DIMENSION = 256;
        // Doubles the sample while both sides would still be at least 256 pixels. Example:
        // 1000x800 ends at sample 2 (500x400), because another halving would make the width 250;
        // 300x300 stays at sample 1.
        while (bounds.outWidth / (sample * 2) >= NOTIFICATION_IMAGE_MIN_DIMENSION
                && bounds.outHeight / (sample * 2) >= NOTIFICATION_IMAGE_MIN_DIMENSION) {
            sample *= 2;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // RGB_565 uses two bytes per pixel instead of four and drops transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    // ── Channel setup ─────────────────────────────────────────────────────────

    public static void ensureChannel(Context ctx) {
        // Channels exist only from API 26; older versions rely on the priority set in newBuilder.
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager nm = notificationManager(ctx);
        // When the channel is found, nothing is created again, so repeated calls are harmless.
        if (OreoNotifications.getChannel(nm) != null) return;
        nm.createNotificationChannelGroup(OreoNotifications.createChannelGroup());
        NotificationChannel channel = OreoNotifications.buildChannel();
        OreoNotifications.configureChannel(channel);
        nm.createNotificationChannel(channel);
    }

    // ── Notification manager ──────────────────────────────────────────────────

    public static NotificationManager notificationManager(Context ctx) {
        Object notificationService = ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null system service fails here with NullPointerException rather than at first use.
        notificationService.getClass();
        return (NotificationManager) notificationService;
    }

    // ── Content intent ───────────────────────────────────────────────────

    public static PendingIntent contentIntent(Context ctx, int id, String link) {
        Intent intent = new Intent(ctx, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity at the top of the
        // task, delivering the intent through onNewIntent instead of starting a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (link != null && link.length() != 0) {
            intent.putExtra("elvodor_notification_link", link);
        }
        // PendingIntents are matched by request code and intent while ignoring extras, so using
        // the notification id as the request code keeps each notification's link apart.
        // FLAG_UPDATE_CURRENT replaces the extras when an id is reused, and FLAG_IMMUTABLE stops
        // receivers from changing the intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent activity = PendingIntent.getActivity(ctx, id, intent, flags);
        activity.getClass();
        return activity;
    }
}
