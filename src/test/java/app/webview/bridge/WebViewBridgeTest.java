/*
 * Tests for the WebView channel handlers, the result mapper that turns an Outcome into a channel
 * reply, the delegating WebViewClient, and CryptoFactory's many roles. Cookie calls go through the
 * real messenger of a started MainActivity. The other tests build handlers directly and read a
 * ChannelResult, whose answered flag tells a reply apart from none. Replies are lists: a success
 * is a one-element list, and a typed failure is a three-element code, message, details list.
 */
package app.webview.bridge;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.IOException;
import java.net.InetAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.notify.DelegatingWebViewClient;
import com.elvodor.app.MainActivity;
import embedding.ChannelResult;
import loader.LoadRunner;
import messenger.ChannelMessenger;
import outcome.FailureValue;
import outcome.Outcome;
import outcome.UnitValue;
import rtsp.UdpDataChannel;
import scheduling.ConfigValue;
import scheduling.SchedulerConfig;
import scheduling.SchedulerFlag;
import transport.TransportPriority;

@RunWith(RobolectricTestRunner.class)
public class WebViewBridgeTest {
    /**
     * Prefix of every cookie channel name, followed by the method.
     */
    static final String C = "webview/cookies/";

    @Test
    public void cookieCallsThroughTheRegisteredChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelMessenger m = activity.engine.executor.messenger;
        CookieManager cm = CookieManager.getInstance();

        // Registering with id 7 answers [null] and stores the process-wide CookieManager under 7
        // in the instance manager.
        assertEquals(asList((Object) null), m.send(C + "register", asList(7L)).value);
        CookieCallHandler handler = (CookieCallHandler) m.handlers.get(C + "getCookie");
        assertSame(cm, handler.api.registrar.instanceManager.instances.get(7L));
        // The first argument is the manager object itself, not its id.
        assertEquals(asList((Object) null), m.send(C + "setCookie", asList(cm, "https://a.test/", "k=v")).value);
        assertEquals(asList("k=v"), m.send(C + "getCookie", asList(cm, "https://a.test/")).value);
        assertEquals(asList((Object) null), m.send(C + "setAcceptThirdPartyCookies", asList(cm, new WebView(activity), true)).value);
        // removeAllCookies answers [true], and a later getCookie answers [null] because the cookie
        // is gone.
        assertEquals(asList(true), m.send(C + "removeAllCookies", asList(cm)).value);
        assertEquals(asList((Object) null), m.send(C + "getCookie", asList(cm, "https://a.test/")).value);
    }

    @Test
    public void cookieFailuresReplyWithThreeElementsOrNotAtAll() {
        CookieManager cm = CookieManager.getInstance();
        ChannelResult r = new ChannelResult();
        // Mode 0 with a registrar built on null fails with a NullPointerException. The failure
        // still comes back as a reply.
        new CookieCallHandler(new CookieManagerApi(new ApiRegistrar(null)), 0).onMessage(asList(1L), r);
        List list = (List) r.value;
        // The failure list holds the exception's simple name first and, last, a string starting
        // with "Cause: null, Stacktrace: ". The middle element is left unchecked.
        assertEquals(3, list.size());
        assertEquals("NullPointerException", list.get(0));
        assertTrue(((String) list.get(2)).startsWith("Cause: null, Stacktrace: java.lang.NullPointerException"));

        ChannelResult none = new ChannelResult();
        // Mode 4 with a null API and a null URL lets the exception escape, and no reply is ever
        // sent.
        CookieCallHandler read = new CookieCallHandler(new CookieManagerApi(null), 4);
        assertThrows(NullPointerException.class, () -> read.onMessage(asList(cm, null), none));
        assertFalse(none.answered);
    }

    /**
     * Runs the mapper in the given mode, checks it returns UnitValue.INSTANCE, and returns the
     * reply for inspection.
     */
    static ChannelResult map(int mode, Object value) {
        ChannelResult r = new ChannelResult();
        assertSame(UnitValue.INSTANCE, new ResultMapper(r, mode).invoke(new Outcome(value)));
        return r;
    }

    @Test
    public void resultMapperRepliesPerMode() {
        WebViewError web = new WebViewError("c", "m", "d");
        // Mode 0 turns a WebViewError into [code, message, details] and a success into a
        // one-element list.
        assertEquals(asList("c", "m", "d"), map(0, new FailureValue(web)).value);
        assertEquals(asList(true), map(0, true).value);
        assertEquals(asList("s"), map(1, "s").value);
        // Mode 2 is the generic failure form: the class simple name, then toString(). Only those
        // first two elements are checked.
        List generic = (List) map(2, new FailureValue(web)).value;
        assertEquals(asList("WebViewError", web.toString()), generic.subList(0, 2));
        // MessagesError carries no details, so the third slot is null. BridgeError behaves the
        // same way under mode 12.
        assertEquals(asList("c", "m", null), map(5, new FailureValue(new messages.MessagesError("c", "m"))).value);
        // Mode 5 answers [null] whatever success value it receives.
        assertEquals(asList((Object) null), map(5, "ignored").value);
        assertEquals(asList("c", "m", null), map(12, new FailureValue(new bridge.BridgeError("c", "m"))).value);
        // Mode 10 wraps a list result inside a one-element list.
        assertEquals(asList(asList(1)), map(10, asList(1)).value);
        ChannelResult r = new ChannelResult();
        // Mode 0 casts the success value to Boolean, so "yes" throws before any reply is sent.
        assertThrows(ClassCastException.class, () -> new ResultMapper(r, 0).invoke(new Outcome("yes")));
        assertFalse(r.answered);
    }

    @Test
    public void delegatingClientForwardsAndHandlesRendererLoss() {
        List<Object> seen = new ArrayList<>();
        WebViewClient delegate = new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) { seen.add(url); }
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) { seen.add(url); return true; }
        };
        // The second argument receives the renderer-loss notice. Here it shares the seen list with
        // the delegate.
        DelegatingWebViewClient client = new DelegatingWebViewClient(delegate, seen::add);
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        client.onPageFinished(view, "https://a.test/");
        assertTrue(client.shouldOverrideUrlLoading(view, "https://b.test/"));
        // A null view throws before the delegate runs, which is why "x" never reaches seen.
        assertThrows(NullPointerException.class, () -> client.onPageFinished(null, "x"));
        assertEquals(asList("https://a.test/", "https://b.test/"), seen);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(view);
        // On renderer loss the client returns true, detaches the view from its parent, destroys
        // it, and passes true to the callback as seen's third item.
        assertTrue(client.onRenderProcessGone(view, new RenderProcessGoneDetail() {
            @Override public boolean didCrash() { return true; }
            @Override public int rendererPriorityAtExit() { return 0; }
        }));
        assertEquals(0, parent.getChildCount());
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertEquals(true, seen.get(2));
    }

    @Test
    public void cryptoFactoryRoles() throws Exception {
        // The constructor number picks the JCA type: 13 gives Cipher, 14 KeyAgreement, 17 Mac, 18
        // MessageDigest and 0 Signature.
        assertTrue(new CryptoFactory(13).createCrypto("AES/CBC/PKCS5Padding", null) instanceof Cipher);
        assertTrue(new CryptoFactory(14).createCrypto("ECDH", null) instanceof KeyAgreement);
        assertTrue(new CryptoFactory(17).createCrypto("HmacSHA256", null) instanceof Mac);
        assertTrue(new CryptoFactory(18).createCrypto("SHA-256", null) instanceof MessageDigest);
        assertTrue(new CryptoFactory(0).createCrypto("SHA256withRSA", null) instanceof Signature);
        // An unknown algorithm surfaces as NoSuchAlgorithmException rather than a null.
        assertThrows(NoSuchAlgorithmException.class, () -> new CryptoFactory(18).createCrypto("NOPE", null));

        CryptoFactory f = new CryptoFactory(0);
        // The data socket takes an even port, its RTCP partner the next port up, and the data
        // socket is bound to loopback.
        UdpDataChannel data = (UdpDataChannel) f.createAndOpenDataChannel(0);
        int port = data.getLocalPort();
        assertEquals(0, port % 2);
        assertEquals(port + 1, data.rtcpChannel.getLocalPort());
        assertEquals(InetAddress.getByName("127.0.0.1"), data.dataSource.socket.getLocalAddress());
        data.close();

        // Three priorities are configured. VERY_LOW waits 86,400,000 ms, which is 24 hours, and
        // requires device idle. DEFAULT waits 30,000 ms, which is 30 s.
        Map values = ((SchedulerConfig) f.get()).values;
        assertEquals(3, values.size());
        ConfigValue veryLow = (ConfigValue) values.get(TransportPriority.VERY_LOW);
        assertEquals(86400000L, veryLow.delta);
        assertTrue(veryLow.flags.contains(SchedulerFlag.DEVICE_IDLE));
        assertEquals(30000L, ((ConfigValue) values.get(TransportPriority.DEFAULT)).delta);

        // The seek map reports Long.MIN_VALUE + 1 as its duration.
        assertEquals(-9223372036854775807L, ((extractor.UnseekableMapping) f.createSeekMap()).durationUs);
        // The chunk iterator is empty from the start: next() is false and reading an end time
        // throws.
        assertFalse(f.next());
        assertThrows(NoSuchElementException.class, f::getChunkEndTimeUs);
        // Load errors are never retried, even after five errors.
        assertSame(LoadRunner.DONT_RETRY, f.onLoadError(new rtsp.DataLoadable(), 0, 0, new IOException(), 5));
        ChannelResult r = new ChannelResult();
        // Any method call is answered at once with a null success.
        f.onMethodCall(new channel.MethodCall("any", null), r);
        assertTrue(r.answered);
        assertNull(r.value);
        RectF bounds = new RectF();
        // The path's bounds match the two endpoints (1, 2) and (3, 4) exactly.
        CryptoFactory.line(1, 2, 3, 4).computeBounds(bounds, true);
        assertEquals(new RectF(1, 2, 3, 4), bounds);
    }
}
