// Stand-in for the media library's timestamp search result (-1 target before, -2 target after, 0 found, -3 none).
package extractor;

public final class SearchResult {
    public static final SearchResult NOT_FOUND = new SearchResult(-3, -9223372036854775807L, -1);
    public int type;
    public long timestampToUpdate;
    public long bytePosition;

    public SearchResult(int type, long timestampToUpdate, long bytePosition) {
        this.type = type;
        this.timestampToUpdate = timestampToUpdate;
        this.bytePosition = bytePosition;
    }
}
