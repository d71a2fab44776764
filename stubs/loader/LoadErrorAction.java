// Stand-in for the media library's loader decision after a load error.
package loader;

public final class LoadErrorAction {
    public final int type;

    public LoadErrorAction(int type) {
        this.type = type;
    }
}
