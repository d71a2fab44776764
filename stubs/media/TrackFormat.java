// Stand-in for the media library's track format.
package media;

public final class TrackFormat {
    public String sampleMimeType;
    public String codecs;
    public int sampleRate = -1;
    public int channelCount = -1;
}
