// Stand-in for the media library's audio output capabilities.
package audio;

public final class OutputCapabilities {
}
