/*
 * Wraps a caller-supplied WebViewClient so that every callback except renderer loss goes straight
 * to it after null checks on some arguments. Renderer loss is the one case handled here without
 * the delegate: the WebView is pulled out of its parent, destroyed, and the crash flag is handed
 * to the RenderCrashHandler. Both collaborators are fixed at construction and read by the
 * callbacks without being changed.
 */
package app.notify;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import render.RenderCrashHandler;

// Forwards WebViewClient callbacks to another client. When the renderer process goes
// away, it detaches and destroys the WebView and reports whether the renderer crashed.
public final class DelegatingWebViewClient extends WebViewClient {

    /**
     * Receives every forwarded callback and supplies the return value of each forwarding method
     * that returns one; it is not told when the renderer goes away.
     */
    public final WebViewClient delegate;
    /**
     * Called with the crash flag each time the renderer process goes away, after the WebView has
     * already been destroyed.
     */
    public final RenderCrashHandler renderCrashHandler;

    public DelegatingWebViewClient(
            WebViewClient delegate,
            RenderCrashHandler renderCrashHandler) {
        this.delegate = delegate;
        this.renderCrashHandler = renderCrashHandler;
    }

    // ── Delegated callbacks ─────────────────────────────────────────────────

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Calling getClass on an argument works as a null check: a null view throws
        // NullPointerException here, before the delegate runs. Arguments without such a call, such
        // as url here, are passed on even when null.
        view.getClass();
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        webView.getClass();
        dontResend.getClass();
        resend.getClass();
        delegate.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        view.getClass();
        delegate.onLoadResource(view, url);
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        view.getClass();
        delegate.onPageCommitVisible(view, url);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        view.getClass();
        delegate.onPageFinished(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
        view.getClass();
        delegate.onPageStarted(view, url, bitmap);
    }

    @Override
    public final void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        webView.getClass();
        clientCertRequest.getClass();
        delegate.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        webView.getClass();
        webResourceRequest.getClass();
        webResourceError.getClass();
        delegate.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        view.getClass();
        handler.getClass();
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        webView.getClass();
        webResourceRequest.getClass();
        webResourceResponse.getClass();
        delegate.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        view.getClass();
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        view.getClass();
        handler.getClass();
        error.getClass();
        // Whether the page continues past the SSL error depends only on what the delegate does
        // with handler.
        delegate.onReceivedSslError(view, handler, error);
    }

    /**
     * Returning true tells the framework the loss was handled, so the app process keeps running
     * instead of being killed along with the renderer. The destroyed WebView must not be used
     * again, so the handler is the place to react.
     */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail renderProcessGoneDetail) {
        view.getClass();
        renderProcessGoneDetail.getClass();
        ViewParent parent = view.getParent();
        // The WebView may be unattached or held by a parent that is not a ViewGroup; then there is
        // nothing to remove it from and only destroy runs.
        ViewGroup viewGroup = parent instanceof ViewGroup ? (ViewGroup) parent : null;
        if (viewGroup != null) {
            // Removal happens before destroy so the view hierarchy no longer holds the WebView
            // once it is destroyed.
            viewGroup.removeView(view);
        }
        view.destroy();
        // didCrash is true when the renderer crashed and false when the system killed it, for
        // example to reclaim memory; the primitive is boxed for the handler.
        Boolean didCrash = renderProcessGoneDetail.didCrash();
        // Report whether the renderer crashed.
        renderCrashHandler.invoke(didCrash);
        return true;
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        view.getClass();
        delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent keyEvent) {
        view.getClass();
        keyEvent.getClass();
        delegate.onUnhandledKeyEvent(view, keyEvent);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        webView.getClass();
        webResourceRequest.getClass();
        // A null response from the delegate lets the WebView load the resource itself; a non-null
        // one is used as the resource's content.
        return delegate.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        webView.getClass();
        webResourceRequest.getClass();
        // true cancels the navigation in this WebView, false lets it load.
        return delegate.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This string overload also null-checks url, unlike the other url-taking callbacks in this
        // class.
        view.getClass();
        url.getClass();
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.getClass();
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }
}
