// Stand-in for the media library's cue output: hands the parsed cues to the sink in one call.
package output;

public final class CueOutput {
    public static void emit(player.ItemList cues, subtitle.ParseOptions options, util.CueSink sink) {
        sink.accept(cues.items);
    }
}
