// Stand-in for the media library's data source factory interface.
package datasource;

public interface DataSourceFactory {
    ByteSource createDataSource();
}
