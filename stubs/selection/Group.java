// Stand-in for the media library's track group at an index.
package selection;

public final class Group {
    public final int index;

    public Group(int index) {
        this.index = index;
    }
}
