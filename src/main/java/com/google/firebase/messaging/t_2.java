package com.google.firebase.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Forwards task callbacks to EnhancedIntentService and RequestDeduplicator.
public final class t_2 implements Continuation, OnCompleteListener {
    /**
     * a is read as an EnhancedIntentService in onComplete and as a RequestDeduplicator in then, so
     * an instance only serves the callback its owner type matches.
     */
    public final Object a;
    public final Object b;

    public t_2(Object owner, Object argument) {
        this.a = owner;
        this.b = argument;
    }

    @Override
    public void onComplete(Task task) {
        EnhancedIntentService.b((EnhancedIntentService) this.a, (Intent) this.b, task);
    }

    @Override
    public Object then(Task task) {
        return RequestDeduplicator.a((RequestDeduplicator) this.a, (String) this.b, task);
    }
}
