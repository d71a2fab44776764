package app.webview.bridge;

// An error the bridge replies with as its code, message and details.
public class WebViewError extends RuntimeException {
    public final String code;
    public final String message;
    public final Object details;

    public WebViewError(String code, String message, Object details) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = details;
    }
}
