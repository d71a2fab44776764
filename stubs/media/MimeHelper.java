// Stand-in for the media library's MIME type to audio encoding lookup.
package media;

import android.media.AudioFormat;
import android.media.MediaFormat;

public final class MimeHelper {
    // Returns the AudioFormat encoding for an audio MIME type (AAC by its mp4a.40.N codecs string), or 0 when unknown.
    public static int getEncoding(String mimeType, String codecs) {
        switch (mimeType) {
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                return AudioFormat.ENCODING_MP3;
            case MediaFormat.MIMETYPE_AUDIO_AC3:
                return AudioFormat.ENCODING_AC3;
            case MediaFormat.MIMETYPE_AUDIO_EAC3:
                return AudioFormat.ENCODING_E_AC3;
            case MediaFormat.MIMETYPE_AUDIO_EAC3_JOC:
                return AudioFormat.ENCODING_E_AC3_JOC;
            case MediaFormat.MIMETYPE_AUDIO_AC4:
                return AudioFormat.ENCODING_AC4;
            case MediaFormat.MIMETYPE_AUDIO_DTS:
                return AudioFormat.ENCODING_DTS;
            case MediaFormat.MIMETYPE_AUDIO_DTS_HD:
                return AudioFormat.ENCODING_DTS_HD;
            case MediaFormat.MIMETYPE_AUDIO_DOLBY_TRUEHD:
                return AudioFormat.ENCODING_DOLBY_TRUEHD;
            case MediaFormat.MIMETYPE_AUDIO_OPUS:
                return AudioFormat.ENCODING_OPUS;
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                // Compares the text after the mp4a.40. prefix, so mp4a.40.02 gives 0 here, while
                // the media library parses the object type as a number and gives AAC LC.
                String objectType = codecs == null || !codecs.startsWith("mp4a.40.") ? "" : codecs.substring(8);
                switch (objectType) {
                    case "2":
                        return AudioFormat.ENCODING_AAC_LC;
                    case "5":
                        return AudioFormat.ENCODING_AAC_HE_V1;
                    case "29":
                        return AudioFormat.ENCODING_AAC_HE_V2;
                    case "23":
                        return AudioFormat.ENCODING_AAC_ELD;
                    case "42":
                        return AudioFormat.ENCODING_AAC_XHE;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }
}
