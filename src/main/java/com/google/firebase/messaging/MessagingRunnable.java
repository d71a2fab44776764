package com.google.firebase.messaging;

// Runs one of two queued actions; the int field selects which one.
public final class MessagingRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MessagingRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any nonzero kind runs the bind request. Only kind 0 drains the SharedPreferencesQueue,
        // so target must be the type that kind expects.
        if (this.kind != 0) {
            WithinAppServiceConnection.BindRequest.finish((WithinAppServiceConnection.BindRequest) this.target);
            return;
        }
        SharedPreferencesQueue.save((SharedPreferencesQueue) this.target);
    }
}
