/*
 * Dispatches calls arriving on a message channel to Android's CookieManager, and the constructor's
 * mode fixes which operation each instance performs. Each branch unpacks positional arguments from
 * a List and makes one CookieManager call. On success it replies through methodResult with a
 * one-element list; on failure it replies with a three-element error list. Modes 0, 1, 3 and the
 * default branch reply before returning. Mode 2 instead passes the reply to a ResultMapper,
 * because removeAllCookies completes through a callback.
 */
package app.webview.bridge;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

import channel.MessageHandler;
import messagechannel.MethodResult;

public final class CookieCallHandler implements MessageHandler {
  /**
   * Selects the one operation every call on this instance performs: 0 registers the CookieManager
   * singleton, 1 sets a cookie, 2 removes all cookies, 3 sets third-party cookie acceptance for a
   * WebView, and any other value reads the cookie string for a URL.
   */
  public final int mode;
  /**
   * Supplies the instance manager used by mode 0; the other modes only null-check it.
   */
  public final CookieManagerApi api;

  public CookieCallHandler(CookieManagerApi host, int mode) {
    this.mode = mode;
    this.api = host;
  }

    /**
     * Arguments arrive as a positional List. Each getClass() call on an argument runs before any
     * try block and throws NullPointerException for a null entry, so a missing argument escapes to
     * the caller instead of becoming an error reply.
     */
    @Override
    public final void onMessage(Object arg, MethodResult methodResult) {
        List result;
        List setCookieResult;
        switch (mode) {
            case 0: {
                final CookieManagerApi host = CookieCallHandler.this.api;
                final List args = (List) arg;
                Object identifier = args.get(0);
                identifier.getClass();
                // The identifier must be boxed as a Long; any other box, such as Integer, throws
                // ClassCastException here, also outside the try.
                final long longValue = (long) identifier;
                try {
                    ((InstanceManager) host.registrar.instanceManager).addInstance(longValue, CookieManager.getInstance());
                    result = Collections.singletonList(null);
                }
                catch (final Throwable t) {
                    // A failure becomes a three-element list. A WebViewError supplies its own
                    // code, message and details. Any other Throwable supplies its simple class
                    // name, its toString() and a string joining the cause with the stack trace.
                    if (t instanceof WebViewError) {
                        final WebViewError error = (WebViewError) t;
                        result = CollectionsKt.listOf(new Object[] { error.code, error.message, error.details });
                    }
                    else {
                        result = CollectionsKt.listOf(new String[] { t.getClass().getSimpleName(), t.toString(), "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t) });
                    }
                }
                methodResult.send(result);
                return;
            }
            case 1: {
                final CookieManagerApi host = CookieCallHandler.this.api;
                final List args = (List) arg;
                Object first = args.get(0);
                first.getClass();
                final CookieManager cookieManager = (CookieManager) first;
                Object second = args.get(1);
                second.getClass();
                final String url = (String) second;
                Object third = args.get(2);
                third.getClass();
                final String value = (String) third;
                try {
                    // This null check on host sits inside the try, so a null host produces an
                    // error reply instead of escaping.
                    host.getClass();
                    cookieManager.setCookie(url, value);
                    setCookieResult = Collections.singletonList(null);
                }
                catch (final Throwable t) {
                    if (t instanceof WebViewError) {
                        final WebViewError error = (WebViewError) t;
                        setCookieResult = CollectionsKt.listOf(new Object[] { error.code, error.message, error.details });
                    }
                    else {
                        setCookieResult = CollectionsKt.listOf(new String[] { t.getClass().getSimpleName(), t.toString(), "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t) });
                    }
                }
                methodResult.send(setCookieResult);
                return;
            }
            case 2: {
                Object first = ((List) arg).get(0);
                first.getClass();
                final CookieManager cookieManager = (CookieManager) first;
                // No reply is sent in this branch. The mode-0 ResultMapper wraps methodResult, is
                // handed to removeAllCookies through a ValueCallbackAdapter, and answers with
                // either a one-element Boolean list or an error list.
                final ResultMapper mapper = new ResultMapper(methodResult, 0);
                // Unlike the other branches, this branch has no try, so a null api throws straight
                // to the caller.
                CookieCallHandler.this.api.getClass();
                cookieManager.removeAllCookies(new ValueCallbackAdapter(mapper, 0));
                return;
            }
            case 3: {
                final CookieManagerApi host = CookieCallHandler.this.api;
                final List args = (List) arg;
                Object first = args.get(0);
                first.getClass();
                final CookieManager cookieManager = (CookieManager) first;
                Object second = args.get(1);
                second.getClass();
                final WebView webView = (WebView) second;
                Object third = args.get(2);
                third.getClass();
                final boolean booleanValue = (boolean) third;
                try {
                    host.getClass();
                    cookieManager.setAcceptThirdPartyCookies(webView, booleanValue);
                    result = Collections.singletonList(null);
                }
                catch (final Throwable t) {
                    if (t instanceof WebViewError) {
                        final WebViewError error = (WebViewError) t;
                        result = CollectionsKt.listOf(new Object[] { error.code, error.message, error.details });
                    }
                    else {
                        result = CollectionsKt.listOf(new String[] { t.getClass().getSimpleName(), t.toString(), "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t) });
                    }
                }
                methodResult.send(result);
                return;
            }
            default: {
                final CookieManagerApi host = CookieCallHandler.this.api;
                final List args = (List) arg;
                Object first = args.get(0);
                first.getClass();
                final CookieManager cookieManager = (CookieManager) first;
                Object second = args.get(1);
                second.getClass();
                final String url = (String) second;
                try {
                    host.getClass();
                    // The success reply holds the cookie string for url. That string is null when
                    // CookieManager has no cookie for it.
                    result = Collections.singletonList(cookieManager.getCookie(url));
                }
                catch (final Throwable t) {
                    if (t instanceof WebViewError) {
                        final WebViewError error = (WebViewError) t;
                        result = CollectionsKt.listOf(new Object[] { error.code, error.message, error.details });
                    }
                    else {
                        result = CollectionsKt.listOf(new String[] { t.getClass().getSimpleName(), t.toString(), "Cause: " + t.getCause() + ", Stacktrace: " + Log.getStackTraceString(t) });
                    }
                }
                methodResult.send(result);
            }
        }

    }
}
