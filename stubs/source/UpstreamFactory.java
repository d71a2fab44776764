// Stand-in for the media library's upstream data source factory.
package source;

public final class UpstreamFactory {
    public int mode;

    public UpstreamFactory(int mode) {
        this.mode = mode;
    }

    public datasource.ByteSource createDataSource() {
        return new datasource.ByteSource();
    }
}
