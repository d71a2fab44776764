// Stand-in for the push messaging library's in-app service connection and its bind requests.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class WithinAppServiceConnection {
    public static final class BindRequest {
        public final TaskCompletionSource<Void> taskSource = new TaskCompletionSource<>();

        // Finishes the bind request.
        public static void finish(BindRequest request) {
            request.taskSource.trySetResult(null);
        }
    }
}
