package com.google.firebase.messaging;

import android.content.Intent;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// Forwards task callbacks to EnhancedIntentService and RequestDeduplicator.
public final class TaskCallbackForwarder implements Continuation, OnCompleteListener {
    /**
     * owner is read as an EnhancedIntentService in onComplete and as a RequestDeduplicator in
     * then, so an instance only serves the callback its owner type matches.
     */
    public final Object owner;
    public final Object argument;

    public TaskCallbackForwarder(Object owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void onComplete(Task task) {
        EnhancedIntentService.finishIntent((EnhancedIntentService) this.owner, (Intent) this.argument, task);
    }

    @Override
    public Object then(Task task) {
        return RequestDeduplicator.removeRequest((RequestDeduplicator) this.owner, (String) this.argument, task);
    }
}
