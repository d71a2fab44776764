// Stand-in for the media library's loadable.
package loader;

public interface Loadable {
}
