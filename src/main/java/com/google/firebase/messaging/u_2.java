package com.google.firebase.messaging;

// Runs one of two queued actions; the int field selects which one.
public final class u_2 implements Runnable {
    public final int a;
    public final Object b;

    public u_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        int i = this.a;
        // Any nonzero kind runs the bind request. Only kind 0 drains the SharedPreferencesQueue,
        // so b must be the type that kind expects.
        if (i != 0) {
            WithinAppServiceConnection.BindRequest.b((WithinAppServiceConnection.BindRequest) this.b);
            return;
        }
        SharedPreferencesQueue.a((SharedPreferencesQueue) this.b);
    }
}
