// Stand-in for androidx core's ContextCompat.getMainExecutor.
package compat;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ExecutorCompat {
    /**
     * Unlike ContextCompat, which falls back to a main-thread Handler executor, this calls
     * Context.getMainExecutor, which exists only from API 28.
     */
    public static Executor mainExecutor(Context context) {
        return context.getMainExecutor();
    }
}
