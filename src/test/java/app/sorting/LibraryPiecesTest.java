/*
 * Unit checks for small library pieces, run under Robolectric: a comparator picked by an integer
 * strategy, a window-flag task that reports through player-state listeners, a bridge that wraps a
 * typed window-layout listener, and several messaging callbacks. Each test builds its objects
 * directly, calls one method and asserts on public fields or Robolectric shadows. No state is
 * shared between tests, so they can run in any order.
 */
package app.sorting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import androidx.window.extensions.WindowExtensions;
import androidx.window.extensions.WindowExtensionsProvider;

import app.window.WindowExtensionsCheck;
import app.window.WindowLayoutBridge;
import app.notify.WindowFlagTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.EnhancedIntentService;
import com.google.firebase.messaging.MessagingRunnable;
import com.google.firebase.messaging.RequestDeduplicator;
import com.google.firebase.messaging.SharedPreferencesQueue;
import com.google.firebase.messaging.WithinAppServiceConnection;
import com.google.firebase.messaging.TaskCallbackForwarder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import entries.Entry;
import entries.EntryOrder;
import items.Item;
import keyed.Keyed;
import nodes.Node;
import playback.PlayerHolder;
import player.PlayerImpl;
import player.PlayerState;
import player.StateEvent;
import records.Record;
import selection.Candidate;
import selection.Group;
import selection.GroupSettings;
import selection.RankedOption;
import selection.Slot;
import timing.Timed;
import timing.Wrapper;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Smallest subclass the test builds through Robolectric at the service test below. onBind
     * returns null, so nothing can bind to it.
     */
    public static class Svc extends EnhancedIntentService {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * Reduces the comparator result to -1, 0 or 1 with signum, so the assertions hold whatever
     * magnitude a strategy returns.
     */
    private static int sign(int strategy, Object left, Object right) {
        return Integer.signum(new TypedComparator(strategy).compare(left, right));
    }

    /**
     * Every candidate gets a fresh default GroupSettings. Strategy 9 dereferences the settings, as
     * the null case below shows.
     */
    private static Candidate cand(boolean within, boolean supported, int score, int rank) {
        return new Candidate(within, supported, score, rank, new GroupSettings());
    }

    @Test
    public void strategiesOrderTheirTypes() {
        // Under strategy 0 a shorter array sorts first whatever its contents: {9} comes before {1,
        // 2}.
        assertEquals(-1, sign(0, new byte[] {9}, new byte[] {1, 2}));
        // Equal-length arrays are compared as signed bytes, so (byte) 0x80, which is -128, sorts
        // before 0x7F, which is 127.
        assertEquals(-1, sign(0, new byte[] {1, (byte) 0x80}, new byte[] {1, 0x7F}));
        assertEquals(0, sign(0, new byte[] {1, 2}, new byte[] {1, 2}));
        assertEquals(-1, sign(1, new Entry(new EntryOrder(1)), new Entry(new EntryOrder(2))));
        // Strategy 2 reverses the number order: Item(5) sorts before Item(1).
        assertEquals(-1, sign(2, new Item(5), new Item(1)));
        // Strategy 3 keeps plain numeric order across negatives: -1 < 0, 3 > -1, 3 < 5.
        assertEquals(-1, sign(3, -1, 0));
        assertEquals(1, sign(3, 3, -1));
        assertEquals(-1, sign(3, 3, 5));
        assertEquals(0, sign(3, -1, -1));
        // Strategies 4, 6 and 7 compare whole lists. The two-element list sorts after the
        // one-element list under 4 and 6, and before it under 7.
        assertEquals(1, sign(4, Arrays.asList(new Group(4), new Group(0)), Arrays.asList(new Group(2))));
        assertEquals(1, sign(6, Arrays.asList(new RankedOption(1), new RankedOption(7)), Arrays.asList(new RankedOption(5))));
        assertEquals(-1, sign(7, Arrays.asList(new Slot(1), new Slot(9)), Arrays.asList(new Slot(3))));
        assertEquals(-1, sign(10, new ranking.Candidate(1, 0f), new ranking.Candidate(2, 0f)));
        // These checks match Float.compare semantics: -0f sorts before 0f, and NaN sorts after
        // even 1e9f.
        assertEquals(-1, sign(11, new ranking.Candidate(0, -0f), new ranking.Candidate(0, 0f)));
        assertEquals(1, sign(11, new ranking.Candidate(0, Float.NaN), new ranking.Candidate(0, 1e9f)));
        // Nodes sort in descending order: Node(8) comes before Node(3).
        assertEquals(-1, sign(12, new Node(8), new Node(3)));
        // The int decides first, so 2 beats 1 even though "a" < "b". When the ints tie, the string
        // breaks the tie.
        assertEquals(1, sign(13, new Record(2, "a"), new Record(1, "b")));
        assertEquals(-1, sign(13, new Record(1, "a"), new Record(1, "b")));
        // In the wrapped form, Timed(9, 1) sorts before Timed(0, 2), so the second argument
        // decides here and not the first. Strategy 15 on bare Timed, with the second argument tied
        // at 0, puts 5 after 4.
        assertEquals(-1, sign(14, new Wrapper(new Timed(9, 1)), new Wrapper(new Timed(0, 2))));
        assertEquals(1, sign(15, new Timed(5, 0), new Timed(4, 0)));
        // Strategy 99 is not used by any other check, and it still orders Keyed by its string, "a"
        // before "b".
        assertEquals(-1, sign(99, new Keyed("a"), new Keyed("b")));
    }

    @Test
    public void candidateStrategiesChainAndReverse() {
        // Strategy 8 puts within-limits-but-unsupported above supported-but-out-of-limits, even
        // with score 0 against 9.
        assertEquals(1, sign(8, cand(true, false, 0, 0), cand(false, true, 9, 0)));
        // With both candidates within limits, the supported one wins despite scoring 0 against 9.
        assertEquals(1, sign(8, cand(true, true, 0, 0), cand(true, false, 9, 0)));
        // Once both flags hold on each side, the score alone decides: 1 < 2.
        assertEquals(-1, sign(8, cand(true, true, 1, 0), cand(true, true, 2, 0)));
        // Rank first, score on ties, reversed when the left candidate is out of limits or unsupported.
        assertEquals(-1, sign(9, cand(true, true, 9, 1), cand(true, true, 0, 2)));
        assertEquals(1, sign(9, cand(true, true, 5, 1), cand(true, true, 4, 1)));
        assertEquals(1, sign(9, cand(false, true, 9, 1), cand(true, true, 0, 2)));
        assertEquals(-1, sign(9, cand(true, false, 5, 1), cand(true, true, 4, 1)));
        // All fields tie, yet null settings still throw, so strategy 9 reads the settings on every
        // comparison.
        try {
            new TypedComparator(9).compare(new Candidate(true, true, 0, 0, null), cand(true, true, 0, 0));
            fail();
        } catch (NullPointerException expected) {
        }
        // Best under 8 decides, then list size, then best under 9.
        Candidate good = cand(true, true, 5, 1);
        // Best under 8 is score 5 against 4, giving 1, even though the right list holds more
        // candidates.
        assertEquals(1, sign(5, Arrays.asList(good), Arrays.asList(cand(true, true, 4, 1), cand(true, true, 4, 1))));
        // Both bests score 5, so the list size decides: 2 against 1 gives 1.
        assertEquals(1, sign(5, Arrays.asList(good, cand(true, true, 1, 1)), Arrays.asList(cand(true, true, 5, 1))));
        // Sizes tie and strategy 8 finds the bests equal, so strategy 9 compares rank 1 with rank
        // 2 and gives -1.
        assertEquals(-1, sign(5, Arrays.asList(good), Arrays.asList(cand(true, true, 5, 2))));
    }

    @Test
    public void windowFlagTaskSendsEventOnlyOnChange() {
        PlayerState state = new PlayerState();
        List<Object> events = new ArrayList<>();
        // Records every event as "code:value", so the expected list below shows both what fired
        // and with which flag.
        state.listeners.listeners.add((data, event) -> events.add(event + ":" + ((StateEvent) data).value));
        PlayerHolder holder = new PlayerHolder(new PlayerImpl(state));
        new WindowFlagTask(holder, true).run();
        // A second run with the same flag must not fire again. The expected list holds one
        // "23:true", not two.
        new WindowFlagTask(holder, true).run();
        assertTrue(state.enabled);
        new WindowFlagTask(holder, false).run();
        assertFalse(state.enabled);
        assertEquals(Arrays.asList("23:true", "23:false"), events);
    }

    @Test
    public void noOpRunnableDoesNothing() {
        // Only checks that run() completes without throwing.
        new NoOpRunnable(new feature.Feature(), 3).run();
    }

    @Test
    public void windowLayoutBridgeAddsAndRemovesListener() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        WindowLayoutBridge bridge = new WindowLayoutBridge(loader);
        // Mode 0 yields the provider class and mode 1 yields true, both answered through the same
        // bridge.
        assertEquals(WindowExtensionsProvider.class, new WindowExtensionsCheck(bridge, 0).invoke());
        assertEquals(true, new WindowExtensionsCheck(bridge, 1).invoke());
        WindowExtensions extensions = WindowExtensionsProvider.getWindowExtensions();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        List<Object> seen = new ArrayList<>();
        windowlistener.ListenerRegistration registration =
                bridge.addLayoutListener(extensions, JvmClassMappingKt.getKotlinClass(String.class), activity, seen::add);
        assertEquals(1, extensions.listeners.size());
        Consumer proxy = extensions.listeners.keySet().iterator().next();
        // The proxy forwards only values of the filtered type: "info" reaches seen and 7 is
        // dropped.
        proxy.accept("info");
        proxy.accept(7);
        assertEquals(Arrays.asList("info"), seen);
        // remove() takes the proxy back out of the extensions map, leaving it empty.
        registration.remove();
        assertTrue(extensions.listeners.isEmpty());
    }

    @Test
    public void pushCallbacksFinishTheirWork() throws Exception {
        Svc service = Robolectric.buildService(Svc.class).create().get();
        // With two tasks running, the first completion leaves the service going and the second
        // makes it stop itself.
        service.runningTasks = 2;
        new TaskCallbackForwarder(service, new Intent()).onComplete(Tasks.forResult(null));
        assertFalse(shadowOf(service).isStoppedBySelf());
        new TaskCallbackForwarder(service, new Intent()).onComplete(Tasks.forResult(null));
        assertTrue(shadowOf(service).isStoppedBySelf());

        RequestDeduplicator deduplicator = new RequestDeduplicator();
        Task task = Tasks.forResult("token");
        deduplicator.requests.put("k", task);
        // then() hands back the same task and drops the "k" entry, so a later request with that
        // key would not reuse it.
        assertSame(task, new TaskCallbackForwarder(deduplicator, "k").then(task));
        assertTrue(deduplicator.requests.isEmpty());

        WithinAppServiceConnection.BindRequest request = new WithinAppServiceConnection.BindRequest();
        // Mode 1 completes the bind request's task source.
        new MessagingRunnable(request, 1).run();
        assertTrue(request.taskSource.getTask().isComplete());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("q", 0);
        SharedPreferencesQueue queue = new SharedPreferencesQueue(prefs, "topics", ",");
        queue.queue.addAll(Arrays.asList("a", "b"));
        // Mode 0 writes every queued item followed by the separator, so "a" and "b" with ","
        // become "a,b,".
        new MessagingRunnable(queue, 0).run();
        assertEquals("a,b,", prefs.getString("topics", null));
    }
}
