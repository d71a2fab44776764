/*
 * Activity that hosts an embedded engine and links it to native code through named method
 * channels. configureFlutterEngine registers the handlers and keeps the notifications and
 * screen-guard channels in fields; onNewIntent and notifyCaptureDetected later use those fields to
 * push events back, and before that call both are null and the pushes are dropped. Result sinks in
 * pendingCallbacks are answered in one batch by flushPendingCallbacks with the current
 * timing-window offset. reportMirroring and releaseListeners share mirroredDisplayIds, and
 * onDestroy calls releaseListeners to remove the recording callback and display listener held in
 * fields.
 */
package com.elvodor.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;

import app.notify.NativeCallHandler;
import app.notify.NotificationHelper;
import app.notify.RecordingStateConsumer;
import app.notify.SplashExitListener;
import app.webview.bridge.DisplayMonitor;

import callbacks.RoomCallHandler;

import channel.MethodChannel;
import channel.ResultSink;

import embedding.FragmentHost;
import embedding.HostActivity;

import engine.EngineContext;

import messenger.ChannelMessenger;

import registry.PluginRegistrant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.ArraysKt;

public final class MainActivity extends HostActivity {
    public String notificationLink;
    public Instant startInstant;
    public boolean callbacksFlushed;
    public MethodChannel notificationMethodChannel;
    public MethodChannel captureChannel;
    public boolean listenersRegistered;
    public RecordingStateConsumer recordingCallback;
    public DisplayMonitor displayListener;
    public final String screenGuardChannel;
    public final String integrityChannel;
    public final String uploadChannel;
    public final String notificationsChannel;
    /**
     * Display ids already reported as mirroring; cleared by releaseListeners.
     */
    public final HashSet mirroredDisplayIds;
    /**
     * Timing for getWindowOffset: a 1000 ms window opens at the start of each 1500 ms cycle, over
     * 5 cycles on API 33 and up.
     */
    public final long cycleMillis;
    public final long windowMillis;
    public final long cycleCount;
    /**
     * Result sinks waiting for flushPendingCallbacks, each answered with the same window offset.
     */
    public final ArrayList pendingCallbacks;

    public MainActivity() {
        this.screenGuardChannel = "elvodor/screen_guard";
        this.integrityChannel = "elvodor/integrity";
        this.uploadChannel = "elvodor/upload_service";
        this.notificationsChannel = "elvodor/notifications";
        this.mirroredDisplayIds = new HashSet();
        this.cycleMillis = 1500L;
        this.windowMillis = 1000L;
        this.cycleCount = 5L;
        this.pendingCallbacks = new ArrayList();
    }

    @Override
    public final void configureFlutterEngine(EngineContext flutterEngine) {
        // The fragment field is tried first, then the fragment manager by the tag
        // flutter_fragment; plugins are registered unless a fragment was found whose delegate
        // reports engineFromHost.
        FragmentHost flutterFragment = this.fragment;
        if (flutterFragment == null) {
            flutterFragment = (FragmentHost) getSupportFragmentManager().findFragmentByTag("flutter_fragment");
        }
        if (flutterFragment == null || !flutterFragment.delegate.engineFromHost) {
            PluginRegistrant.registerPlugins(flutterEngine);
        }
        NotificationHelper.ensureChannel(getApplicationContext());
        ChannelMessenger messenger = flutterEngine.executor.messenger;
        // Each NativeCallHandler gets this activity and a number per channel: 0 launch, 1
        // notifications, 2 screen guard, 3 integrity and 4 upload. The room channel instead uses
        // RoomCallHandler with 6 and the channel itself.
        new MethodChannel(messenger, "elvodor/launch").setMethodCallHandler(new NativeCallHandler(this, 0));
        Intent intent = getIntent();
        // The link comes from the launching intent only; later intents go through onNewIntent and
        // do not update this field.
        this.notificationLink = intent != null ? intent.getStringExtra("elvodor_notification_link") : null;
        MethodChannel methodChannel = new MethodChannel(messenger, this.notificationsChannel);
        methodChannel.setMethodCallHandler(new NativeCallHandler(this, 1));
        this.notificationMethodChannel = methodChannel;
        MethodChannel screenGuardMethodChannel = new MethodChannel(messenger, this.screenGuardChannel);
        this.captureChannel = screenGuardMethodChannel;
        screenGuardMethodChannel.setMethodCallHandler(new NativeCallHandler(this, 2));
        new MethodChannel(messenger, this.integrityChannel).setMethodCallHandler(new NativeCallHandler(this, 3));
        MethodChannel roomMethodChannel = new MethodChannel(messenger, "elvodor/room");
        roomMethodChannel.setMethodCallHandler(new RoomCallHandler(this, flutterEngine, roomMethodChannel, 6));
        new MethodChannel(messenger, this.uploadChannel).setMethodCallHandler(new NativeCallHandler(this, 4));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On API 31 and up the method returns right after installing the splash exit listener, so
        // the flush is not made here; below 31 it runs at once.
        if (Build.VERSION.SDK_INT >= 31) {
            getSplashScreen().setOnExitAnimationListener(new SplashExitListener(this));
            return;
        }
        flushPendingCallbacks();
    }

    @Override
    public final void onDestroy() {
        // Listeners are released before the superclass tears the activity down.
        releaseListeners();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String stringExtra = intent.getStringExtra("elvodor_notification_link");
        // Only a non-empty link is sent, as the open method, and only once the notifications
        // channel exists; notificationLink is left unchanged.
        if (stringExtra != null && stringExtra.length() != 0) {
            MethodChannel methodChannel = this.notificationMethodChannel;
            if (methodChannel != null) {
                methodChannel.invokeMethod("open", stringExtra, null);
            }
        }
    }

    public final void notifyCaptureDetected(String type) {
        try {
            MethodChannel methodChannel = this.captureChannel;
            if (methodChannel != null) {
                // The event is sent as a one-entry map under the key type; any Throwable is
                // swallowed, so callers such as reportMirroring never fail on it.
                Map map = Collections.singletonMap("type", type);
                methodChannel.invokeMethod("onCaptureDetected", map, null);
            }
        } catch (Throwable ignored) {
        }
    }

    // Milliseconds into the current window since startInstant, or -1 when outside a window.
    public final int getWindowOffset() {
        Instant instant = this.startInstant;
        if (instant != null) {
            long toMillis = Duration.between(instant, Instant.now()).toMillis();
            // API 33 and up allows 5 x 1500 = 7500 ms after startInstant; older versions allow
            // only 1000 ms. On API 33, at 3200 ms the remainder 3200 % 1500 = 200 is under 1000,
            // giving 200; at 2600 ms the remainder 1100 gives -1; at 8000 ms the limit gives -1.
            if (toMillis >= 0 && toMillis < (Build.VERSION.SDK_INT >= 33 ? this.cycleCount * this.cycleMillis : this.windowMillis)) {
                long modulo = toMillis % this.cycleMillis;
                if (modulo < this.windowMillis) {
                    return (int) modulo;
                }
            }
        }
        return -1;
    }

    public final void flushPendingCallbacks() {
        // The flag makes the flush run once per activity; every sink gets the same offset taken
        // before the loop, and a sink that throws does not stop the rest.
        if (!this.callbacksFlushed) {
            this.callbacksFlushed = true;
            int windowOffset = getWindowOffset();
            Iterator it = this.pendingCallbacks.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                ResultSink result = (ResultSink) next;
                try {
                    result.success(Integer.valueOf(windowOffset));
                } catch (Exception ignored) {
                }
            }
            // Clearing after the loop keeps the list unmodified while it is being iterated.
            this.pendingCallbacks.clear();
        }
    }

    // A public presentation display other than the default one is reported once as mirroring.
    public final void reportMirroring(Display display) {
        // HashSet.add returns false for an id already seen, so each display is reported once until
        // releaseListeners clears the set.
        if (display != null && display.getDisplayId() != Display.DEFAULT_DISPLAY && (display.getFlags() & Display.FLAG_PRIVATE) == 0 && (display.getFlags() & Display.FLAG_PRESENTATION) != 0 && this.mirroredDisplayIds.add(Integer.valueOf(display.getDisplayId()))) {
            notifyCaptureDetected("mirroring_started");
        }
    }

    public final String getSigningCertificateSha256() throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        PackageManager packageManager = getPackageManager();
        Signature[] signatureArr;
        if (Build.VERSION.SDK_INT >= 28) {
            // GET_SIGNING_CERTIFICATES is available from API 28, and the older path uses
            // GET_SIGNATURES.
            SigningInfo signingInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
            if (signingInfo != null) {
                // With several signers the current APK signers are used; otherwise the signing
                // certificate history is used.
                if (signingInfo.hasMultipleSigners()) {
                    signatureArr = signingInfo.getApkContentsSigners();
                } else {
                    signatureArr = signingInfo.getSigningCertificateHistory();
                }
            } else {
                signatureArr = null;
            }
        } else {
            signatureArr = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        }
        // Only the first signature is hashed; a null array, an empty array or missing signing info
        // gives null.
        if (signatureArr != null) {
            Signature signature;
            if (signatureArr.length == 0) {
                signature = null;
            } else {
                signature = signatureArr[0];
            }
            if (signature != null) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray());
                // Each byte of the 32-byte SHA-256 digest becomes two lowercase hex digits, with
                // no separator and no truncation (limit -1), giving 64 characters. Formatter
                // prints a negative Byte as its unsigned value, so -1 becomes ff.
                return ArraysKt.joinToString(digest, "", "", "", -1, "...", b -> String.format("%02x", b));
            }
        }
        return null;
    }

    public final void releaseListeners() {
        // The flag makes release run once per registration; each removal swallows any Throwable so
        // the other still runs.
        if (this.listenersRegistered) {
            this.listenersRegistered = false;
            // WindowManager has screen recording callbacks only from API 35, so the removal is
            // skipped below it.
            if (Build.VERSION.SDK_INT >= 35) {
                try {
                    RecordingStateConsumer recordingStateConsumer = this.recordingCallback;
                    if (recordingStateConsumer != null) {
                        getWindowManager().removeScreenRecordingCallback(recordingStateConsumer);
                    }
                } catch (Throwable ignored) {
                }
            }
            this.recordingCallback = null;
            try {
                DisplayMonitor displayMonitor = this.displayListener;
                if (displayMonitor != null) {
                    Object systemService = getSystemService("display");
                    ((DisplayManager) systemService).unregisterDisplayListener(displayMonitor);
                }
            } catch (Throwable ignored) {
            }
            this.displayListener = null;
            // Clearing the ids lets reportMirroring report the same displays again after a later
            // registration.
            this.mirroredDisplayIds.clear();
        }
    }
}
