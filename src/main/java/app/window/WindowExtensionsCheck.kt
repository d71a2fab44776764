package app.window

import java.lang.reflect.Modifier

// Kind 0 loads the extensions provider class; any other kind checks that
// getWindowExtensions is public and returns WindowExtensions.
class WindowExtensionsCheck(
    val bridge: WindowLayoutBridge,
    val kind: Int
) : Function0<Any?> {
    /**
     * Kind 0 only needs the class to load, so a missing provider throws ClassNotFoundException
     * here instead of returning a value.
     */
    override operator fun invoke(): Any? = when (kind) {
        0 -> bridge.loader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
        else -> {
            val klass = bridge.loader.loadClass("androidx.window.extensions.WindowExtensionsProvider")
            val method = klass.getDeclaredMethod("getWindowExtensions")
            val extensionsClass = bridge.loader.loadClass("androidx.window.extensions.WindowExtensions")
            // True only when the declared method returns exactly the WindowExtensions class from
            // the same loader and is public; a missing class or method throws rather than
            // returning false.
            method.returnType == extensionsClass && Modifier.isPublic(method.modifiers)
        }
    }
}
