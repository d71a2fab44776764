// Stand-in for the media library's audio processor type.
package base;

public interface SampleProcessor {
}
