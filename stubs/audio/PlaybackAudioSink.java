// Stand-in for the media library's default audio sink.
package audio;

public final class PlaybackAudioSink {
    public AudioSinkBuilder builder;

    public PlaybackAudioSink(AudioSinkBuilder builder) {
        this.builder = builder;
    }
}
