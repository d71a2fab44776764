package app.webview.bridge;

import android.webkit.ValueCallback;

import function.UnaryFunction;
import outcome.Outcome;

// Hands a WebView callback value to the mapper as a successful outcome.
public final class ValueCallbackAdapter implements ValueCallback {
    public final UnaryFunction mapper;
    public final int mode;

    public ValueCallbackAdapter(UnaryFunction mapper, int mode) {
        this.mapper = mapper;
        this.mode = mode;
    }

    @Override
    public void onReceiveValue(Object value) {
        mapper.invoke(new Outcome(value));
    }
}
