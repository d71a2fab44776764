package app.window

import android.app.Activity
import windowlayout.WindowLayoutCallback
import windowlistener.ListenerProxyHandler
import windowlistener.ListenerRegistration
import java.lang.reflect.Proxy
import kotlin.reflect.KClass

// Registers a java.util.function.Consumer proxy as a window layout listener on the
// extensions object through reflection and returns what is needed to remove it again.
class WindowLayoutBridge(val loader: ClassLoader) {

    fun addLayoutListener(
        extensions: Any,
        infoClass: KClass<*>,
        context: Activity,
        consumer: WindowLayoutCallback
    ): ListenerRegistration {
        // The proxy implements Consumer as loaded by this loader, so it matches the parameter type
        // the listener methods are looked up with below.
        val proxy = Proxy.newProxyInstance(
            loader,
            arrayOf(loader.loadClass("java.util.function.Consumer")),
            ListenerProxyHandler(infoClass, consumer)
        )
        // getMethod finds only public methods and throws NoSuchMethodException if the extensions
        // object lacks this signature.
        extensions.javaClass.getMethod(
            "addWindowLayoutInfoListener",
            Activity::class.java,
            loader.loadClass("java.util.function.Consumer")
        ).invoke(extensions, context, proxy)
        val removeMethod = extensions.javaClass.getMethod(
            "removeWindowLayoutInfoListener",
            loader.loadClass("java.util.function.Consumer")
        )
        // Removal must be given this same proxy instance, so the registration keeps it together
        // with the remove method and its target.
        return ListenerRegistration(removeMethod, extensions, proxy)
    }
}
