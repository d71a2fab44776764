/*
 * Robolectric tests for MultiTypeHelper's media roles, each chosen by the constructor used: WebVTT
 * parsing with STYLE blocks, program stream timestamp search, transport stream PAT parsing,
 * key-filtered value maps and map snapshots, data source, renderer and extension extractor
 * factories, and audio offload queries. Helpers build inputs byte by byte, so the offsets and
 * timestamps in the assertions can be traced by hand.
 */
package app.media.core;

import static org.junit.Assert.*;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioSystem;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeHelperMediaTest {
    /**
     * Keeps its one String constructor argument, so a test can see which constructor the extension
     * loader called and with what.
     */
    public static class Ext implements extractor.ContainerExtractor {
        public final String arg;

        public Ext(String arg) {
            this.arg = arg;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pads the text with two bytes before and four after, then parses from offset 2 for doc.length
     * - 6 bytes. The parser must therefore honour both offset and length: for example,
     * "WEBVTT\n\n" becomes a 14-byte array read from 2 for 8 bytes. At most one cue list may be
     * emitted, and null means none.
     */
    private static List parse(MultiTypeHelper helper, String text) {
        byte[] doc = ("xx" + text + "junk").getBytes(StandardCharsets.UTF_8);
        List<List> out = new ArrayList<>();
        helper.parse(doc, 2, doc.length - 6, new subtitle.ParseOptions(), out::add);
        assertTrue(out.size() <= 1);
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void webvttParsesStylesAndCuesOnce() {
        // The int constructor picks the helper's role; this value yields the WebVTT parser used
        // throughout this test.
        MultiTypeHelper helper = new MultiTypeHelper(19);
        // Text after WEBVTT, the Kind header and the NOTE block are all dropped, and so is the
        // timing line inside the NOTE, because no blank line ends that block. The three-line block
        // without a timing line is skipped, so only the intro and Red cues remain.
        List cues = parse(helper, "WEBVTT header\nKind: captions\n\nNOTE dropped\n00:09.000 --> 00:10.000\n\nSTYLE\n"
                + "::cue(c#x.red.big) { color: #ff0000; font-size: 1.5em; text-decoration: underline }\n"
                + "::cue([voice=\"Bob\"]) { background-color: rgba(0, 0, 255, 0.5); font-weight: bold; font-style: italic;"
                + " font-family: Serif; ruby-position: under; text-combine-upright: digits 2 }\n"
                + "::cue { color: lime }\n\nintro\n00:00:01.000 --> 00:00:02.500 align:start\nHello\nWorld\n\n"
                + "not a cue\nstill not\nnor this\n\n01:00:03.000 --> 01:00:04.000\n<c.red>Red</c>\n");
        assertEquals(2, cues.size());
        webvtt.CueInfo first = (webvtt.CueInfo) cues.get(0), second = (webvtt.CueInfo) cues.get(1);
        assertEquals("intro", first.id);
        // 00:00:01.000 is 1 s, or 1,000,000 microseconds; the end, 2.500 s, gives 2,500,000.
        assertEquals(1000000L, first.startTimeUs);
        assertEquals(2500000L, first.endTimeUs);
        // The payload lines of a cue are joined with a newline.
        assertEquals("Hello\nWorld", first.text);
        // No identifier line comes before this cue's timing line, so id stays null.
        assertNull(second.id);
        // 01:00:03.000 is 3600 + 3 = 3603 s, or 3,603,000,000 microseconds, so the hour field is
        // honoured.
        assertEquals(3603000000L, second.startTimeUs);
        List styles = first.styles;
        // The first cue carries all three ::cue rules from the STYLE block, in declaration order.
        assertEquals(3, styles.size());
        webvtt.CssStyle a = (webvtt.CssStyle) styles.get(0), b = (webvtt.CssStyle) styles.get(1), c = (webvtt.CssStyle) styles.get(2);
        // The selector c#x.red.big splits into tag c, id x and the class set {red, big}.
        assertEquals("c", a.targetTag);
        assertEquals("x", a.targetId);
        assertEquals(new HashSet<>(Arrays.asList("red", "big")), a.targetClasses);
        // #ff0000 becomes opaque ARGB 0xFFFF0000. 1.5em is stored as size 1.5 with unit code 2,
        // and text-decoration: underline sets underline to 1.
        assertEquals(0xFFFF0000, a.fontColor);
        assertEquals(2, a.fontSizeUnit);
        assertEquals(1.5f, a.fontSize, 0f);
        assertEquals(1, a.underline);
        // No background-color is declared in this rule, so the flag stays false.
        assertFalse(a.hasBackgroundColor);
        // The selector [voice="Bob"] sets only the voice target, so the tag stays an empty string.
        assertEquals("Bob", b.targetVoice);
        assertEquals("", b.targetTag);
        // rgba alpha 0.5 becomes 0x7F: 0.5 × 255 = 127.5, and the stored result is 127.
        assertEquals(0x7F0000FF, b.backgroundColor);
        assertEquals(1, b.bold);
        assertEquals(1, b.italic);
        // The font family is lower-cased, so Serif becomes serif.
        assertEquals("serif", b.fontFamily);
        assertEquals(2, b.rubyPosition);
        assertTrue(b.combineUpright);
        // Undeclared properties stay at -1, as underline does here, unlike the 1 that
        // text-decoration gave rule a.
        assertEquals(-1, b.underline);
        // A bare ::cue has no classes to match; lime becomes 0xFF00FF00.
        assertTrue(c.targetClasses.isEmpty());
        assertEquals(0xFF00FF00, c.fontColor);
        // A STYLE after the first cue is skipped with a warning and the cues are kept; an empty
        // declaration is stepped over; a bad header is rejected.
        cues = parse(helper, "WEBVTT\n\n00:01.000 --> 00:02.000\nA\n\nSTYLE\n::cue { color: red }\n\n00:03.000 --> 00:04.000\nB\n");
        assertEquals(2, cues.size());
        // The late rule is not attached even to the cue that follows it.
        assertTrue(((webvtt.CueInfo) cues.get(1)).styles.isEmpty());
        cues = parse(helper, "WEBVTT\n\nSTYLE\n::cue { color: red;; font-weight: bold }\n\n00:01.000 --> 00:02.000\nA\n");
        // bold still reaches 1, so declaration parsing carried on past the empty one.
        assertEquals(1, ((webvtt.CssStyle) ((webvtt.CueInfo) cues.get(0)).styles.get(0)).bold);
        // The warning goes through android.util.Log, which ShadowLog captures for this check.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("A style block was found after the first cue.")));
        // WEBVTX fails the header check, and the exception escapes parse, so no cue list is
        // emitted.
        assertThrows(IllegalArgumentException.class, () -> parse(helper, "WEBVTX\n\n"));
    }

    /**
     * Writes one 30-byte program stream pack: the pack start code 00 00 01 BA, the 33-bit system
     * clock reference spread over five bytes with marker bits, an extension byte, four more header
     * bytes, then a video PES start code 00 00 01 E0 with length 10 and ten zero bytes. That makes
     * 14 header bytes plus 16 PES bytes.
     */
    private static void pack(ByteArrayOutputStream out, long scr) {
        out.write(0); out.write(0); out.write(1); out.write(0xBA);
        // Sets the top marker bits and the marker bit 0x04, moves SCR bits 32..30 into bits 5..3
        // and bits 29..28 into bits 1..0. The following bytes carry bits 27..20, then 19..15 and
        // 14..13 around a marker, then 12..5, then 4..0 with a marker.
        out.write((int) (0x44 | scr >> 27 & 0x38 | scr >> 28 & 3));
        out.write((int) (scr >> 20));
        out.write((int) (scr >> 12 & 0xF8 | 4 | scr >> 13 & 3));
        out.write((int) (scr >> 5));
        out.write((int) (scr << 3 & 0xF8 | 4));
        out.write(1);
        out.write(1); out.write(0x89); out.write(0xC3); out.write(0xF8);
        out.write(0); out.write(0); out.write(1); out.write(0xE0); out.write(0); out.write(10);
        out.write(new byte[10], 0, 10);
    }

    @Test
    public void psSearchGivesEachResultKind() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // SCRs of 0, 90000 and 180000 on the 90 kHz clock are 0, 1 and 2 seconds, in packs that
        // start at bytes 0, 30 and 60.
        for (long s = 0; s < 3; s++) {
            pack(out, s * 90000);
        }
        byte[] data = out.toByteArray();
        MultiTypeHelper helper = new MultiTypeHelper(new util.TimeAdjuster(0));
        // 1.5 s falls between the second and third packs; the asserted position 34 lies four bytes
        // past the second pack's start at 30.
        extractor.SearchResult r = helper.searchForTimestamp(new extractor.InputReader(data, 0), 1500000);
        assertEquals(0, r.type);
        assertEquals(34, r.bytePosition);
        // 2.05 s is past the last pack at 2 s; position 64 lies four bytes past that pack's start
        // at 60.
        r = helper.searchForTimestamp(new extractor.InputReader(data, 0), 2050000);
        assertEquals(0, r.type);
        assertEquals(64, r.bytePosition);
        // 5 s is later than every pack. The result carries the last timestamp seen, 2,000,000
        // microseconds, and the end of the data, 3 × 30 = 90.
        r = helper.searchForTimestamp(new extractor.InputReader(data, 0), 5000000);
        assertEquals(-2, r.type);
        assertEquals(2000000, r.timestampToUpdate);
        assertEquals(90, r.bytePosition);
        // Starting the reader at byte 30 skips the first pack. The earliest pack seen is at 1 s,
        // later than the 0.5 s target, so the result reports that time along with the reader's
        // start position.
        r = helper.searchForTimestamp(new extractor.InputReader(data, 30), 500000);
        assertEquals(-1, r.type);
        assertEquals(1000000, r.timestampToUpdate);
        assertEquals(30, r.bytePosition);
        // A pack starting 20000 bytes in lies outside the window.
        ByteArrayOutputStream far = new ByteArrayOutputStream();
        far.write(new byte[20000], 0, 20000);
        pack(far, 0);
        // assertSame requires the shared NOT_FOUND instance itself, not an equal new result.
        assertSame(extractor.SearchResult.NOT_FOUND, helper.searchForTimestamp(new extractor.InputReader(far.toByteArray(), 0), 0));
    }

    @Test
    public void patAddsOneReaderPerNewProgramPid() {
        ts.TransportExtractor tsx = new ts.TransportExtractor(0);
        SparseArray readers = tsx.payloadReaders;
        // Readers are seeded at PID 0 and PID 0x200 so the test can show which entries parsePat
        // removes or keeps.
        readers.put(0, "pat");
        readers.put(0x200, "known");
        MultiTypeHelper helper = new MultiTypeHelper(tsx);
        helper.parsePat(cursor(0, 0xB0, 0, 13, 0, 1, 0xC1, 0, 0, 0, 0xE0, 0x10, 0, 1, 0xE1, 0, 0, 2, 0xE1, 0,
                0, 3, 0xE1, 0x23, 0, 4, 0xE2, 0, 9, 9, 9));
        // remainingPmts counts the two PIDs that got new readers, 0x100 and 0x123. PID 0x10 gets
        // none, and 0x200 keeps its earlier entry.
        assertEquals(2, tsx.remainingPmts);
        // With mode 0 the reader at PID 0 is removed, unlike mode 2 below.
        assertNull(readers.get(0));
        assertNull(readers.get(0x10));
        assertEquals("known", readers.get(0x200));
        // Each new reader is a SectionAssembler whose handler is a ProgramMapReader tied to this
        // extractor and its own PID.
        source.ProgramMapReader pmt = (source.ProgramMapReader) ((ts.SectionAssembler) readers.get(0x100)).handler;
        assertSame(tsx, pmt.extractor);
        assertEquals(0x100, pmt.pid);
        assertNotNull(readers.get(0x123));
        // Mode 2 keeps the PAT reader; a table id other than 0 changes nothing.
        ts.TransportExtractor hls = new ts.TransportExtractor(2);
        hls.payloadReaders.put(0, "pat");
        new MultiTypeHelper(hls).parsePat(cursor(0, 0xB0, 0, 9, 0, 1, 0xC1, 0, 0, 1, 0xE1, 0));
        assertEquals(1, hls.remainingPmts);
        assertEquals("pat", hls.payloadReaders.get(0));
        new MultiTypeHelper(hls).parsePat(cursor(2, 0xB0, 0, 9, 0, 1, 0xC1, 0, 0, 5, 0xE1, 5));
        assertEquals(1, hls.remainingPmts);
    }

    /**
     * Narrowing each int to a byte keeps its low eight bits, so 0xE1 becomes a negative byte with
     * the same pattern. The cursor then spans the whole array.
     */
    private static util.ByteCursor cursor(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        util.ByteCursor c = new util.ByteCursor();
        c.reset(data, data.length);
        return c;
    }

    @Test
    public void valueMapsCheckListedKeysAndSnapshot() {
        // The map is a mutable copy, so the test can check that retainKeys leaves its source
        // untouched.
        Map<String, Object> abc = new HashMap<>(Map.of("a", 1, "b", 2, "c", 3));
        // Only listed keys that are present survive: a is kept, x is absent and ignored, and b and
        // c are dropped, while the source still holds three entries.
        assertEquals(new player.ValueMap(Map.of("a", 1)), MultiTypeHelper.retainKeys(new player.ValueMap(abc), Arrays.asList("a", "x")));
        assertEquals(3, abc.size());
        MultiTypeHelper helper = new MultiTypeHelper(15);
        ((HashMap) helper.primary).put(null, Arrays.asList("a"));
        // A null key listed in primary makes setValues throw NullPointerException against abc.
        // secondary stays ValueMap.EMPTY, so the failed call stored nothing.
        assertThrows(NullPointerException.class, () -> MultiTypeHelper.setValues(helper, new player.ValueMap(abc)));
        assertSame(player.ValueMap.EMPTY, helper.secondary);
        player.ValueMap onlyB = new player.ValueMap(Map.of("b", 2));
        // The same null entry lets onlyB through, and secondary then holds that exact instance.
        MultiTypeHelper.setValues(helper, onlyB);
        assertSame(onlyB, helper.secondary);
        ((HashMap) helper.primary).put("k", Arrays.asList("b"));
        // Once b is listed under k, setValues with EMPTY throws UnsupportedOperationException, and
        // secondary keeps onlyB.
        assertThrows(UnsupportedOperationException.class, () -> MultiTypeHelper.setValues(helper, player.ValueMap.EMPTY));
        assertSame(onlyB, helper.secondary);

        MultiTypeHelper maps = new MultiTypeHelper(7);
        ((HashMap) maps.primary).put("k", "v");
        // getMap returns the same unmodifiable copy on later calls, so entries put into primary
        // afterwards never show in it.
        Map snapshot = maps.getMap();
        ((HashMap) maps.primary).put("later", "x");
        assertSame(snapshot, maps.getMap());
        assertEquals(Map.of("k", "v"), snapshot);
        assertThrows(UnsupportedOperationException.class, () -> snapshot.put("z", "z"));
    }

    @Test
    public void factoriesBuildSourcesRenderersAndExtractors() {
        MultiTypeHelper sources = new MultiTypeHelper(context, 5);
        assertEquals(6, sources.type);
        datasource.ContextDataSource ds = (datasource.ContextDataSource) sources.createDataSource();
        // The data source holds the application context, and each createDataSource call builds a
        // fresh upstream.
        assertSame(context.getApplicationContext(), ds.context);
        assertNotSame(ds.upstream, ((datasource.ContextDataSource) sources.createDataSource()).upstream);
        assertEquals(1, sources.getMode());

        MultiTypeHelper renderers = new MultiTypeHelper(context, 14);
        Handler handler = new Handler(Looper.getMainLooper());
        player.PlayerListener listener = new player.PlayerListener() {};
        // Seven renderers come back in a fixed order, including two TimedMetadataRenderer
        // instances, each checked by its exact class.
        player.PlaybackRenderer[] r = renderers.createRenderers(handler, listener, listener, listener, listener);
        Class[] order = {video.VideoRenderer.class, audio.SoundRenderer.class, text.SubtitleRenderer.class,
                metadata.TimedMetadataRenderer.class, metadata.TimedMetadataRenderer.class, motion.MotionRenderer.class, codec.AuxiliaryRenderer.class};
        assertEquals(order.length, r.length);
        for (int i = 0; i < r.length; i++) {
            assertSame(order[i], r[i].getClass());
        }
        video.VideoRendererBuilder vb = ((video.VideoRenderer) r[0]).builder;
        // The video renderer shares the helper's secondary as its codec selector, with a 5000 ms
        // joining time and up to 50 dropped frames.
        assertSame(renderers.secondary, vb.codecSelector);
        assertEquals(5000L, vb.joiningTimeMs);
        assertEquals(50, vb.maxDroppedFrames);
        audio.SoundRenderer sound = (audio.SoundRenderer) r[1];
        assertSame(renderers.secondary, sound.codecSelector);
        assertEquals(17, sound.sink.builder.offloadProvider.type);
        // The audio sink's offload provider is a helper of type 17, and the capabilities
        // receiver's config holds that same instance.
        assertSame(sound.sink.builder.offloadProvider, sound.sink.builder.capabilitiesReceiver.config.offloadProvider);
        assertEquals(0, ((codec.AuxiliaryRenderer) r[6]).codecSelector.mode);

        MultiTypeHelper ext = new MultiTypeHelper(new extension.ExtensionLoader(Ext.class.getName(), String.class));
        // The loader was given String as the parameter type, so "x" reaches Ext's String
        // constructor, while an Integer argument throws IllegalStateException.
        assertEquals("x", ((Ext) ext.createExtractor("x")).arg);
        assertThrows(IllegalStateException.class, () -> ext.createExtractor(1));
        // Without parameter types the loader finds no matching constructor on Ext, and the failure
        // surfaces as a RuntimeException with this message.
        assertEquals("Error instantiating extension", assertThrows(RuntimeException.class,
                () -> new MultiTypeHelper(new extension.ExtensionLoader(Ext.class.getName())).createExtractor()).getMessage());
        MultiTypeHelper missing = new MultiTypeHelper(new extension.ExtensionLoader("no.such.Extractor"));
        // An unknown class name yields null and sets the AtomicBoolean in secondary.
        assertNull(missing.createExtractor());
        assertTrue(((java.util.concurrent.atomic.AtomicBoolean) missing.secondary).get());
        ((extension.ExtensionLoader) missing.primary).className = Ext.class.getName();
        // Even after the class name is made valid, the result stays null, so the failed lookup is
        // remembered.
        assertNull(missing.createExtractor());

        MultiTypeHelper search = new MultiTypeHelper(new util.TimeAdjuster(0));
        // onTrackCreated accepts all-null arguments without throwing.
        search.onTrackCreated(null, null, null);
        ((util.ByteCursor) search.secondary).reset(8);
        search.reset();
        // reset swaps the 8-byte buffer for an empty one; release then nulls both fields.
        assertEquals(0, ((util.ByteCursor) search.secondary).data.length);
        search.release();
        assertNull(search.primary);
        assertNull(search.secondary);
    }

    @Test
    public void offloadSupportFollowsPlatformAnswer() {
        MultiTypeHelper offload = new MultiTypeHelper(context, 17);
        media.PlaybackAttributes attributes = new media.PlaybackAttributes();
        media.TrackFormat format = new media.TrackFormat();
        format.sampleMimeType = "audio/eac3";
        format.sampleRate = 48000;
        format.channelCount = 2;
        // E-AC-3 stereo at 48 kHz is UNSUPPORTED before any platform support is registered.
        assertSame(audio.OffloadSupport.UNSUPPORTED, offload.getOffloadSupport(format, attributes));
        AudioFormat platform = new AudioFormat.Builder().setSampleRate(48000).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                .setEncoding(AudioFormat.ENCODING_E_AC3).build();
        // This registers level 2, the platform's gapless offload level, for exactly this encoding,
        // rate, channel mask and set of attributes.
        ShadowAudioSystem.setOffloadPlaybackSupport(platform, attributes.toPlatform(), 2);
        audio.OffloadSupport s = offload.getOffloadSupport(format, attributes);
        assertTrue(s.formatSupported);
        assertTrue(s.gaplessSupported);
        assertFalse(s.speedChangeSupported);
        // After a supported answer, secondary holds Boolean.FALSE.
        assertEquals(Boolean.FALSE, offload.secondary);
        // Changing a single field drops the answer back to UNSUPPORTED, whether it is nine
        // channels, an unknown MIME type, or a sample rate of -1.
        format.channelCount = 9;
        assertSame(audio.OffloadSupport.UNSUPPORTED, offload.getOffloadSupport(format, attributes));
        format.channelCount = 2;
        format.sampleMimeType = "audio/unknown";
        assertSame(audio.OffloadSupport.UNSUPPORTED, offload.getOffloadSupport(format, attributes));
        format.sampleMimeType = "audio/eac3";
        format.sampleRate = -1;
        assertSame(audio.OffloadSupport.UNSUPPORTED, offload.getOffloadSupport(format, attributes));
    }
}
