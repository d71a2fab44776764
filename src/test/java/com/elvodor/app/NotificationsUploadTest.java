/*
 * Drives the app's notification and upload channels through the activity's messenger, then reads
 * what Robolectric's shadows recorded: posted notifications, started and stopped services, started
 * activities and permission requests. Each test gets a fresh activity from setUp, and call is the
 * single path into the app: it packs alternating key and value arguments into a map and runs the
 * main looper before returning. The upload tests depend on the fixed ids 7301 and 7302, and the
 * avatar test swaps the JVM-wide HttpsURLConnection defaults for a local self-signed HTTPS server
 * and restores them in a finally block.
 */
package com.elvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import app.notify.NotificationHelper;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import compat.OreoNotifications;
import embedding.ChannelResult;
import messenger.ChannelMessenger;
import upload.UploadState;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;
import javax.net.ssl.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationsUploadTest {
    /**
     * Rebuilt by start, so every test works against the activity, messenger and notification
     * manager of one launch.
     */
    ActivityController<MainActivity> ctl;
    ChannelMessenger m;
    Application app;
    NotificationManager nm;

    @Before
    public void setUp() {
        // UploadState.active is static, so it is cleared before the activity is built; otherwise a
        // value left by an earlier test in the same JVM would carry over.
        UploadState.active = false;
        start(new Intent());
    }

    /**
     * The messenger is read only after setup, once the activity has created its engine.
     */
    void start(Intent i) {
        ctl = Robolectric.buildActivity(MainActivity.class, i).setup();
        m = ctl.get().engine.executor.messenger;
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
    }

    /**
     * kv alternates keys and values: call("notifications", "show", "body", "Hello") sends
     * {body=Hello} to method show on "elvodor/notifications". An odd count fails at kv[i + 1], and
     * no pairs give an empty map rather than null.
     */
    ChannelResult call(String channel, String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        ChannelResult r = m.call("elvodor/" + channel, method, args);
        // Runs work the app posted to the main looper, so the assertions that follow see its
        // notifications and started intents.
        shadowOf(Looper.getMainLooper()).idle();
        return r;
    }

    /**
     * Returns null when nothing is posted under the id or the notification was cancelled, which
     * the dismiss checks rely on.
     */
    Notification posted(int id) {
        return shadowOf(nm).getNotification(id);
    }

    /**
     * Predicts the id of the next shown notification as the counter plus one, kept to the low 24
     * bits: a counter of 5 gives 6, and a counter of 0xFFFFFF wraps to 0.
     */
    int nextId() {
        return (NotificationHelper.notificationIdCounter.get() + 1) & 0xFFFFFF;
    }

    @Test
    public void showPostsOnChannelAndGroupSummaryOnceTwoShow() {
        // The expected summary id keeps 24 bits of the group key's hash and sets 0x7F000000, so it
        // falls between 0x7F000000 and 0x7FFFFFFF, clear of any 24-bit notification id.
        int id = nextId(), summary = ("social".hashCode() & 0xFFFFFF) | 0x7F000000;
        // No title or avatar is given, so the checks below expect an empty title and no large
        // icon, and the group key, not the label, as the category.
        assertEquals(true, call("notifications", "show", "body", "Hello", "link", "/inbox", "groupKey", "social", "categoryLabel", "Friends").value);
        Notification n = posted(id);
        assertEquals(OreoNotifications.CHANNEL_ID, n.getChannelId());
        assertEquals("", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("social", n.getGroup());
        assertEquals("social", n.category);
        assertNull(n.getLargeIcon());
        // A lone notification in a group gets no summary; the second show in the same group is
        // what posts one, titled with the category label.
        assertNull(posted(summary));
        call("notifications", "show", "title", "B", "body", "Two", "groupKey", "social", "categoryLabel", "Friends");
        assertTrue((posted(summary).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("Friends", posted(summary).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * The avatar is fetched on a thread of its own, so every new thread with the default "Thread-"
     * name is joined for up to 10 seconds before the large icon is read. An icon that is missing
     * would make the width read throw.
     */
    int avatarWidth(String url) throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        int id = nextId();
        assertEquals(true, call("notifications", "show", "title", "T", "body", "B", "avatarUrl", url).value);
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        return posted(id).getLargeIcon().getBitmap().getWidth();
    }

    @Test
    public void avatarDownloadedOverHttpsOnlyWithRedirectsAndCap() throws Exception {
        // The temp file only reserves a path; it is deleted so that keytool creates the keystore
        // there itself.
        File ks = File.createTempFile("key", ".p12");
        ks.delete();
        ks.deleteOnExit();
        char[] pw = "secret".toCharArray();
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", ks.getPath(),
                "-storepass", "secret", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1")
                .inheritIO().start().waitFor();
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) { k.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(k, pw);
        // The same keystore serves as the trust store, so the client accepts the server's
        // self-signed certificate.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(k);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 30 PNG, so a width of 40 proves the downloaded image was used.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which both URLs then read back; the http URL
        // points at the same TLS-only server.
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ssl));
        String https = "https://127.0.0.1:" + s.getAddress().getPort(), http = "http://127.0.0.1:" + s.getAddress().getPort();
        s.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // /a.png gets the PNG, /big.png gets 600 KiB of zeros, and any other path gets an
            // empty body.
            byte[] body = p.equals("/a.png") ? png.toByteArray() : p.equals("/big.png") ? new byte[600 * 1024] : new byte[0];
            // Paths starting with /to answer 302: /toHttp redirects to the http URL and /toPng to
            // the relative /a.png. A length of -1 sends no body, which covers both redirects and
            // the 404.
            if (p.startsWith("/to")) x.getResponseHeaders().add("Location", p.equals("/toHttp") ? http + "/a.png" : "/a.png");
            x.sendResponseHeaders(p.startsWith("/to") ? 302 : body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            x.getResponseBody().write(body);
            x.close();
        });
        s.start();
        // The defaults are JVM-wide, so the old ones are saved here and restored in finally; the
        // verifier accepts only the host 127.0.0.1.
        SSLSocketFactory oldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HostnameVerifier oldVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier((h, session) -> h.equals("127.0.0.1"));
        try {
            // A direct HTTPS fetch and an HTTPS redirect to a relative path both end with the real
            // 40-pixel image.
            assertEquals(40, avatarWidth(https + "/a.png"));
            assertEquals(40, avatarWidth(https + "/toPng"));
            // Each of these keeps the placeholder (256 px, scaled to 48 by the builder).
            assertEquals(48, avatarWidth(http + "/a.png"));
            assertEquals(48, avatarWidth(https + "/toHttp"));
            assertEquals(48, avatarWidth(https + "/big.png"));
            assertEquals(48, avatarWidth(https + "/missing.png"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(oldFactory);
            HttpsURLConnection.setDefaultHostnameVerifier(oldVerifier);
            s.stop(0);
        }
    }

    @Test
    public void enabledFollowsAppSetting() {
        // The answer follows the notification manager's enabled state, which the shadow switches
        // off below.
        assertEquals(true, call("notifications", "enabled").value);
        shadowOf(nm).setNotificationsEnabled(false);
        assertEquals(false, call("notifications", "enabled").value);
    }

    @Test
    public void openSettingsFallsBackToAppDetails() {
        // The first attempt opens the app notification settings for this package.
        assertEquals(true, call("notifications", "openSettings").value);
        Intent i = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", i.getAction());
        assertEquals("com.elvodor.app", i.getStringExtra("android.provider.extra.APP_PACKAGE"));
        Intent details = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", "com.elvodor.app", null));
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.android.settings";
        ri.activityInfo.name = "Details";
        // Only the details intent gets a resolver. With checking on, Robolectric fails starts that
        // have no resolver, so the second call must fall back to the details screen and still
        // return true.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(details, ri);
        shadowOf(app).checkActivities(true);
        assertEquals(true, call("notifications", "openSettings").value);
        assertEquals(details.getAction(), shadowOf(ctl.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void tappingNotificationOpensLinkInDart() {
        int id = nextId();
        call("notifications", "show", "title", "T", "body", "B", "link", "/inbox");
        // The tap intent saved in the content PendingIntent targets MainActivity. Delivering it as
        // a new intent should send "open /inbox" to Dart, in the messenger's "channel method
        // arguments" form.
        Intent tap = shadowOf(posted(id).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        ctl.newIntent(tap);
        assertTrue(m.toDart.contains("elvodor/notifications open /inbox"));
    }

    @Test
    public void uploadShowStartsForegroundServiceThenRefreshesInPlace() {
        // The first show starts the foreground service. Robolectric only records that start, so
        // the test builds and starts the service itself from the recorded intent.
        assertEquals(true, call("upload_service", "show", "title", "Clip", "text", "10%", "permille", 100).value);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadForegroundService.class.getName(), started.getComponent().getClassName());
        UploadForegroundService s = Robolectric.buildService(UploadForegroundService.class, started).create().startCommand(0, 1).get();
        assertEquals(7301, shadowOf(s).getLastForegroundNotificationId());
        // The progress extra carries the permille value unchanged.
        assertEquals(100, shadowOf(s).getLastForegroundNotification().extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue(UploadState.running);

        assertEquals(true, call("upload_service", "show", "title", "Clip", "text", "50%", "permille", 500).value);
        // While the service runs, a second show starts nothing and updates notification 7301 in
        // place.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("50%", posted(7301).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Started without extras, the service shows the stored title and text.
        UploadForegroundService bare = Robolectric.buildService(UploadForegroundService.class).create().startCommand(0, 2).get();
        Notification n = shadowOf(bare).getLastForegroundNotification();
        assertEquals("Clip", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("50%", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void uploadDismissPauseAndPermission() {
        call("upload_service", "show", "title", "Clip", "permille", 100);
        // A copy is posted under 7302 so the test can check that dismiss cancels both ids.
        nm.notify(7302, posted(7301));
        assertEquals(true, call("upload_service", "dismiss").value);
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertNull(posted(7301));
        assertNull(posted(7302));
        assertFalse(UploadState.active);

        call("upload_service", "show", "title", "Clip");
        // Pausing stops the service and posts the paused notice under 7302 with the given title.
        assertEquals(true, call("upload_service", "paused", "title", "Paused", "text", "Later").value);
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertEquals("Paused", posted(7302).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertFalse(UploadState.active);

        // Before the grant, the call returns false and requests a permission with code 7310; once
        // POST_NOTIFICATIONS is granted it returns true.
        assertEquals(false, call("upload_service", "ensurePermission").value);
        assertEquals(7310, shadowOf(ctl.get()).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals(true, call("upload_service", "ensurePermission").value);
    }

    @Test
    public void serviceStopsWithNoticeOnTaskRemovedAndTimeout() {
        call("upload_service", "show", "title", "Clip");
        ServiceController<UploadForegroundService> c = Robolectric.buildService(UploadForegroundService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Removing the task stops the service, posts a notice under 7302 and clears active. The
        // notice is cancelled below so that the check after onTimeout proves onTimeout posts it
        // again.
        c.get().onTaskRemoved(null);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertNotNull(posted(7302));
        assertFalse(UploadState.active);
        nm.cancel(7302);
        c.get().onTimeout(1, 1);
        assertNotNull(posted(7302));
        c.destroy();
        assertFalse(UploadState.running);

        ServiceController<UploadForegroundService> failing = Robolectric.buildService(UploadForegroundService.class).create();
        // startForeground is made to throw, so a passing startCommand shows the exception does not
        // escape, while running stays false and the service stops itself.
        shadowOf(failing.get()).setThrowInStartForeground(new IllegalStateException());
        failing.startCommand(0, 1);
        assertFalse(UploadState.running);
        assertTrue(shadowOf(failing.get()).isStoppedBySelf());
    }
}
