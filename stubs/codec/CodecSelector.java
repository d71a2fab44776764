// Stand-in for the media library's codec selector.
package codec;

import android.content.Context;

public final class CodecSelector {
    public Context context;
    public int mode;

    public CodecSelector(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }
}
