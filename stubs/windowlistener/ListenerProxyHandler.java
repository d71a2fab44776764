// Stand-in for the window library's consumer proxy handler: hands each info of the class to the callback.
package windowlistener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import kotlin.reflect.KClass;
import windowlayout.WindowLayoutCallback;

public final class ListenerProxyHandler implements InvocationHandler {
    public final KClass<?> infoClass;
    public final WindowLayoutCallback callback;

    public ListenerProxyHandler(KClass<?> infoClass, WindowLayoutCallback callback) {
        this.infoClass = infoClass;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        switch (method.getName()) {
            case "accept":
                if (infoClass.isInstance(args[0])) callback.onLayoutInfo(args[0]);
                return null;
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                // Any other method gets the callback's string; the window library's handler gives
                // that only for toString and throws otherwise.
                return callback.toString();
        }
    }
}
