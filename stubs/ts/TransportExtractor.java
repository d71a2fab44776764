// Stand-in for the media library's transport stream extractor state the PAT reader updates.
package ts;

import android.util.SparseArray;

public final class TransportExtractor {
    public int mode;
    public SparseArray payloadReaders = new SparseArray<>();
    public int remainingPmts;

    public TransportExtractor(int mode) {
        this.mode = mode;
    }
}
