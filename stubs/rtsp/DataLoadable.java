// Stand-in for the media library's RTP data loadable.
package rtsp;

import loader.Loadable;

public final class DataLoadable implements Loadable {
}
