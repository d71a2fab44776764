package app.webview.bridge;

// The cookie manager API the CookieCallHandler channels share.
public final class CookieManagerApi {
    public final ApiRegistrar registrar;

    public CookieManagerApi(ApiRegistrar registrar) {
        this.registrar = registrar;
    }
}
