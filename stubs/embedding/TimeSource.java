// Stand-in for the data transport's clock; mode picks which time it reads.
package embedding;

public final class TimeSource {
    public final int mode;

    public TimeSource(int mode) {
        this.mode = mode;
    }
}
