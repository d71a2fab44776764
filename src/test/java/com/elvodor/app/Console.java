/*
 * Runs as one JUnit test that keeps going until standard input closes, so it is driven by piped
 * commands rather than by assertions. For every line it snapshots posted notifications, window
 * flags and the log of calls to Dart, makes the call, runs the main looper, then prints only what
 * changed. It also drains the queues of started and stopped services and started activities.
 * Setting the system property link hands MainActivity a launch extra, so an app opened from a
 * notification can be simulated.
 */
package com.elvodor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import channel.MessageHandler;
import embedding.ChannelResult;
import messenger.ChannelMessenger;

// The start: launches MainActivity under Robolectric and plays Dart's side from standard input.
// Each line is "channel method key=value ..." (a message channel takes "channel value ..."); it
// prints the answer and what the app did.
@RunWith(RobolectricTestRunner.class)
public class Console {

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Without the property no extra is put, so MainActivity starts as a plain launcher launch.
        if (System.getProperty("link") != null) {
            intent.putExtra("elvodor_notification_link", System.getProperty("link"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        ChannelMessenger messenger = activity.engine.executor.messenger;
        // The shadow lists every posted notification, which the loop compares against its pre-call
        // snapshot.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService("notification"));
        System.out.println("MainActivity started; channels: " + messenger.handlers.keySet());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            // Splitting a blank or all-space line yields one empty word, so such lines are
            // skipped.
            if (words[0].isEmpty()) {
                continue;
            }
            // Unknown channels count as method channels too, so the call below is still tried and
            // its error printed.
            boolean message = messenger.handlers.get(words[0]) instanceof MessageHandler;
            Map<String, Object> arguments = new HashMap<>();
            List<Object> values = new ArrayList<>();
            // A message line skips only the channel word. A method line also skips the method
            // name.
            for (int i = message ? 1 : 2; i < words.length; i++) {
                int eq = words[i].indexOf('=');
                // On a method line only key=value words are sent. Other words are parsed into
                // values, which are never sent, and a word like "=x" (eq is 0) also lands there.
                if (eq > 0 && !message) {
                    arguments.put(words[i].substring(0, eq), value(words[i].substring(eq + 1), false));
                } else {
                    values.add(value(words[i], message));
                }
            }
            // An identity set matches the exact Notification objects already posted, without
            // relying on equals.
            Set<Notification> posted = Collections.newSetFromMap(new IdentityHashMap<>());
            posted.addAll(notifications.getAllNotifications());
            int flags = activity.getWindow().getAttributes().flags;
            int calls = messenger.toDart.size();
            ChannelResult result;
            try {
                // A missing method name becomes "", and a line with no key=value pairs sends null
                // arguments rather than an empty map.
                result = message ? messenger.send(words[0], values)
                        : messenger.call(words[0], words.length > 1 ? words[1] : "", arguments.isEmpty() ? null : arguments);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                continue;
            }
            // The 1100 ms idle fires delayed main-thread tasks. The real 300 ms sleep gives
            // background threads time to post back, and the final idle runs what they posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("answer: " + result);
            for (Notification n : notifications.getAllNotifications()) {
                if (!posted.contains(n)) {
                    System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | "
                            + n.extras.get(Notification.EXTRA_TEXT) + (n.getLargeIcon() != null ? " | with image" : ""));
                }
            }
            // Flags are printed in hex only when they differ from the pre-call snapshot.
            if (activity.getWindow().getAttributes().flags != flags) {
                System.out.println("window flags: 0x" + Integer.toHexString(activity.getWindow().getAttributes().flags));
            }
            // Draining these queues empties them, so the next line reports only its own starts and
            // stops.
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("started service: " + started.getComponent().getClassName());
            }
            for (Intent stopped; (stopped = shadowOf(app).getNextStoppedService()) != null; ) {
                System.out.println("stopped service: " + stopped.getComponent().getClassName());
            }
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started activity: " + started.getAction());
            }
            // Only the calls to Dart added since the snapshot are printed.
            for (String call : messenger.toDart.subList(calls, messenger.toDart.size())) {
                System.out.println("to Dart: " + call);
            }
        }
    }

    // Words become booleans and numbers where they read as such; in a message, "cookieManager"
    // stands for the WebView cookie manager.
    static Object value(String word, boolean message) {
        if (word.equals("true") || word.equals("false")) {
            return Boolean.valueOf(word);
        }
        // At most nine digits always fits an int (999,999,999 < 2,147,483,647). So "-5" becomes
        // Integer -5 in a method call or Long -5 in a message, while "1234567890" stays a string.
        if (word.matches("-?\\d{1,9}")) {
            return message ? (Object) Long.valueOf(word) : (Object) Integer.valueOf(word);
        }
        // In a method call "cookieManager" stays a literal word.
        return message && word.equals("cookieManager") ? CookieManager.getInstance() : word;
    }
}
