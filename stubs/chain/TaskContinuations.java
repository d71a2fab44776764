// Stand-in for the messaging library's task continuations.
package chain;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Tasks;

public final class TaskContinuations {
    public static final SuccessContinuation PASS_THROUGH = Tasks::forResult;
}
