// Stand-in for the library's callback adapter: a target and the int kind picking its role.
package listener;

public final class CallbackAdapter {
    public final Object target;
    public final int kind;

    public CallbackAdapter(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
