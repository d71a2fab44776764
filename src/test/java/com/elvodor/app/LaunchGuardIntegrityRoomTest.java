/*
 * Robolectric tests for the launch, screen_guard, integrity and room channels of MainActivity.
 * Each test starts a fresh activity through start(), which stores it in the shared field a, then
 * calls channels through the activity's messenger. Window flags, listener fields and the log of
 * calls to Dart are checked after each call. Where a reply or event is posted to the main looper,
 * the test idles the looper before asserting.
 */
package com.elvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.display.DisplayManager;
import android.os.Looper;
import android.view.Display;
import android.view.WindowManager;

import embedding.ChannelResult;
import messenger.ChannelMessenger;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchGuardIntegrityRoomTest {
    /**
     * Set by start(), so flags() is only valid after start() has run.
     */
    private MainActivity a;

    private ChannelMessenger start() {
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        return a.engine.executor.messenger;
    }

    private int flags() {
        return a.getWindow().getAttributes().flags;
    }

    @Test
    public void phaseIsAnsweredAtOnceAfterTheFlush() {
        ChannelMessenger m = start();
        // The flush runs only after the looper has advanced 1000 ms. After that the launch phase
        // is answered synchronously, here -1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        a.flushPendingCallbacks();
        assertTrue(a.callbacksFlushed);
        assertEquals(-1, m.call("elvodor/launch", "phase", null).value);
        assertTrue(m.call("elvodor/launch", "other", null).notImplemented);
    }

    @Test
    public void enableSecureRegistersOnceAndReportsAPresentationDisplay() {
        ChannelMessenger m = start();
        // enableSecure answers TRUE, sets FLAG_SECURE and registers a display listener and a
        // recording callback.
        ChannelResult r = m.call("elvodor/screen_guard", "enableSecure", null);
        assertEquals(Boolean.TRUE, r.value);
        assertTrue((flags() & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        Object listener = a.displayListener, recording = a.recordingCallback;
        assertNotNull(listener);
        assertNotNull(recording);
        // A second enable keeps the very same listener objects, so nothing is registered twice.
        m.call("elvodor/screen_guard", "enableSecure", null);
        assertSame(listener, a.displayListener);
        assertSame(recording, a.recordingCallback);

        // Marking a new display as a presentation display, then idling, produces exactly one
        // onCaptureDetected call to Dart with type mirroring_started.
        int id = ShadowDisplayManager.addDisplay("w200dp-h300dp");
        Display d = a.getSystemService(DisplayManager.class).getDisplay(id);
        shadowOf(d).setFlags(Display.FLAG_PRESENTATION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("elvodor/screen_guard onCaptureDetected {type=mirroring_started}"), m.toDart);

        // disableSecure clears the flag, unregisters both listeners and nulls the fields, so a
        // later enable registers afresh.
        ChannelResult off = m.call("elvodor/screen_guard", "disableSecure", null);
        assertEquals(Boolean.TRUE, off.value);
        assertEquals(0, flags() & WindowManager.LayoutParams.FLAG_SECURE);
        assertFalse(a.listenersRegistered);
        assertNull(a.displayListener);
        assertNull(a.recordingCallback);
    }

    @Test
    public void collectHasFourteenKeysAndTheSigningHash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The signing info is placed on the package before start(), so the activity sees it when
        // collect runs.
        Signature sig = new Signature(new byte[] {1, 2, 3, (byte) 0xfe});
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pi.signingInfo = new SigningInfo();
        shadowOf(pi.signingInfo).setSignatures(new Signature[] {sig});
        ChannelMessenger m = start();
        Map<?, ?> map = (Map<?, ?>) m.call("elvodor/integrity", "collect", null).value;
        assertEquals(14, map.size());
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(sig.toByteArray())) {
            // OR-ing with 0x100 forces three hex digits and substring(1) drops the leading 1. For
            // example 0x0a becomes "10a" and then "0a", which keeps every byte at two digits.
            hex.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
        }
        assertEquals(hex.toString(), map.get("signing_sha256"));
        assertEquals(35, map.get("sdk_int"));
    }

    @Test
    public void openDeveloperSettingsFallsBackToGeneralSettings() {
        ChannelMessenger m = start();
        assertEquals(Boolean.TRUE, m.call("elvodor/integrity", "openDeveloperSettings", null).value);
        // Without activity checking, Robolectric records any started intent, so the
        // developer-settings intent succeeds.
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(a.getApplication()).checkActivities(true);
        // With checking on, neither intent resolves and the call answers FALSE.
        assertEquals(Boolean.FALSE, m.call("elvodor/integrity", "openDeveloperSettings", null).value);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Settings";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("android.settings.SETTINGS"), info);
        // Once general settings resolves, the call falls back to that intent and answers TRUE.
        assertEquals(Boolean.TRUE, m.call("elvodor/integrity", "openDeveloperSettings", null).value);
        assertEquals("android.settings.SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void playIntegrityTokenAnswersNullWithoutAndAfterAFailedRequest() {
        ChannelMessenger m = start();
        // Without arguments the call is answered null at once.
        ChannelResult none = m.call("elvodor/integrity", "playIntegrityToken", null);
        assertTrue(none.answered);
        assertNull(none.value);
        ChannelResult r = m.call("elvodor/integrity", "playIntegrityToken", Map.of("nonce", "abc", "cloudProjectNumber", 42));
        // With a nonce and project number the reply is asynchronous. It is still pending right
        // after the call and arrives as null within 5 seconds of looper time.
        assertFalse(r.answered);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(r.answered);
        assertNull(r.value);
    }

    @Test
    public void roomKeepScreenOnSetsAndClearsTheFlag() {
        ChannelMessenger m = start();
        // keepScreenOn answers TRUE and sets or clears FLAG_KEEP_SCREEN_ON according to the
        // enabled argument.
        assertEquals(Boolean.TRUE, m.call("elvodor/room", "keepScreenOn", Map.of("enabled", true)).value);
        assertTrue((flags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        m.call("elvodor/room", "keepScreenOn", Map.of("enabled", false));
        assertEquals(0, flags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(m.call("elvodor/room", "other", null).notImplemented);
    }
}
