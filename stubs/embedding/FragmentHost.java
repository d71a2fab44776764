// Stand-in for the Flutter embedding's fragment that may host the engine instead of the activity.
package embedding;

import android.app.Fragment;

public class FragmentHost extends Fragment {
    public final Delegate delegate = new Delegate();

    public static final class Delegate {
        public boolean engineFromHost;
    }
}
