// Stand-in for the media library's extractor output.
package extractor;

public interface OutputSink {
}
