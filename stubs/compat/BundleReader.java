// Stand-in for the Google ID library's typed bundle reader (API 33+).
package compat;

import android.net.Uri;
import android.os.Bundle;

public final class BundleReader {
    public static Object getProfilePictureUri(Bundle data) {
        return data.getParcelable("com.google.android.libraries.identity.googleid.BUNDLE_KEY_PROFILE_PICTURE_URI", Uri.class);
    }
}
