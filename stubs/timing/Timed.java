// Stand-in for the media library's timed element at a position.
package timing;

public final class Timed {
    public final long time;
    public final int position;

    public Timed(long time, int position) {
        this.time = time;
        this.position = position;
    }
}
