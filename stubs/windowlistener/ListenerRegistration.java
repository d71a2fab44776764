// Stand-in for the window library's listener subscription: removing calls the remove method with the listener.
package windowlistener;

import java.lang.reflect.Method;

public final class ListenerRegistration {
    public final Method removeMethod;
    public final Object target;
    public final Object listener;

    public ListenerRegistration(Method removeMethod, Object target, Object listener) {
        this.removeMethod = removeMethod;
        this.target = target;
        this.listener = listener;
    }

    public void remove() throws ReflectiveOperationException {
        removeMethod.invoke(target, listener);
    }
}
