// Stand-in for the media library's wrapper around a timed element.
package timing;

public final class Wrapper {
    public final Timed target;

    public Wrapper(Timed target) {
        this.target = target;
    }
}
