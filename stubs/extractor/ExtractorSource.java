// Stand-in for the media library's extractor input.
package extractor;

public interface ExtractorSource {
}
