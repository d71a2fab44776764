/*
 * Launches the activity under Robolectric with a notification link in its launch intent, then
 * checks through the in-memory channel messenger that the link can be taken exactly once and that
 * the launch phase channel has answered once the main looper has run.
 */
package com.elvodor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import embedding.ChannelResult;
import messenger.ChannelMessenger;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launchedActivityAnswersItsChannels() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("elvodor_notification_link", "/inbox");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ChannelMessenger messenger = activity.engine.executor.messenger;

        // The first take returns the link that came in through the intent extra.
        assertEquals("/inbox", messenger.call("elvodor/notifications", "takeLaunchLink", null).value);
        ChannelResult phase = messenger.call("elvodor/launch", "phase", null);
        // The phase answer is checked only after the main looper has run a second of posted work,
        // so an answer that arrives after the call still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(phase.answered);
        assertEquals(-1, phase.value);
        // A second take gives null, which shows that the first take consumed the link.
        assertNull(messenger.call("elvodor/notifications", "takeLaunchLink", null).value);
    }
}
