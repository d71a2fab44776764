// Stand-in for the Flutter embedding's host activity: it creates the engine and hands it to configureFlutterEngine while the activity is created.
package embedding;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;

import engine.EngineContext;

public class HostActivity extends Activity {
    public FragmentHost fragment;
    public EngineContext engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new EngineContext();
        configureFlutterEngine(engine);
    }

    public void configureFlutterEngine(EngineContext engine) {
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
