// Stand-in for the push messaging library's request deduplicator: one running request per key.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public final class RequestDeduplicator {
    public final HashMap<String, Task> requests = new HashMap<>();

    // Drops the finished request and passes its task on.
    public static Task removeRequest(RequestDeduplicator deduplicator, String key, Task task) {
        synchronized (deduplicator) {
            deduplicator.requests.remove(key);
        }
        return task;
    }
}
