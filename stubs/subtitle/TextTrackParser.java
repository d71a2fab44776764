// Stand-in for the media library's subtitle parser interface.
package subtitle;

public interface TextTrackParser {
    void parse(byte[] data, int offset, int length, ParseOptions options, util.CueSink sink);
}
