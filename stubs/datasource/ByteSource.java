// Stand-in for the media library's data source.
package datasource;

public class ByteSource {
}
