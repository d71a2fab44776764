// Stand-in for the media library's subtitle output options.
package subtitle;

public final class ParseOptions {
}
