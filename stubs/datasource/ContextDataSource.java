// Stand-in for the media library's default data source (context plus upstream source).
package datasource;

import android.content.Context;

public final class ContextDataSource extends ByteSource {
    public Context context;
    public ByteSource upstream;

    public ContextDataSource(Context context, ByteSource upstream) {
        this.context = context;
        this.upstream = upstream;
    }
}
