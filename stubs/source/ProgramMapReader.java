// Stand-in for the media library's PMT reader for one program PID.
package source;

public final class ProgramMapReader {
    public ts.TransportExtractor extractor;
    public int pid;

    public ProgramMapReader(ts.TransportExtractor extractor, int pid) {
        this.extractor = extractor;
        this.pid = pid;
    }
}
