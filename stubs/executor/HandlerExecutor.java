// Stand-in for androidx core's HandlerExecutor: runs each task by posting it to a handler.
package executor;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;
    public final int mode;

    public HandlerExecutor(Handler handler, int mode) {
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
