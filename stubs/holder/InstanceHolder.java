// Stand-in for the media library's shared instance holder type.
package holder;

public final class InstanceHolder {
}
