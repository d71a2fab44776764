// Stand-in for the media library's seek map.
package extractor;

public interface SeekMapping {
}
