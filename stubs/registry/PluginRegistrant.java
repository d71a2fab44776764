// Stand-in for the generated plugin registrant.
package registry;

import app.webview.bridge.ApiRegistrar;
import app.webview.bridge.CookieCallHandler;
import app.webview.bridge.CookieManagerApi;
import app.webview.bridge.InstanceManager;
import engine.EngineContext;
import messenger.ChannelMessenger;

public final class PluginRegistrant {
    public static final String[] COOKIE_CHANNELS = {"webview/cookies/register", "webview/cookies/setCookie",
            "webview/cookies/removeAllCookies", "webview/cookies/setAcceptThirdPartyCookies", "webview/cookies/getCookie"};

    /**
     * Sets cookie channel handlers straight on the messenger, whereas the generated registrant
     * adds each plugin to the engine.
     */
    public static void registerPlugins(EngineContext engine) {
        ChannelMessenger messenger = engine.executor.messenger;
        CookieManagerApi api = new CookieManagerApi(new ApiRegistrar(new InstanceManager()));
        for (int mode = 0; mode < COOKIE_CHANNELS.length; mode++) {
            messenger.setMessageHandler(COOKIE_CHANNELS[mode], new CookieCallHandler(api, mode));
        }
    }
}
