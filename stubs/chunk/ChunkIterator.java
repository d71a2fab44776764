// Stand-in for the media library's media chunk iterator.
package chunk;

public interface ChunkIterator {
    boolean next();

    long getChunkStartTimeUs();

    long getChunkEndTimeUs();
}
