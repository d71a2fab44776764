// Stand-in for the push messaging library's intent service base: counts running intents and stops when none is left.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public abstract class EnhancedIntentService extends Service {
    public int runningTasks;
    public int lastStartId;

    // Finishes handling the intent once its task completes.
    public static void finishIntent(EnhancedIntentService service, Intent intent, Task task) {
        synchronized (service) {
            if (--service.runningTasks == 0) service.stopSelfResult(service.lastStartId);
        }
    }
}
