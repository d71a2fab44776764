// Stand-in for the media library's extractor interface that extension extractors implement.
package extractor;

public interface ContainerExtractor {
}
