// Stand-in for the messaging library's request sender: posts a bundle to the service messenger and completes with its reply.
package messaging;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class MessengerRpc {
    public final Messenger service;
    public final Messenger replyTo;
    /**
     * Only the most recent request is tracked, so any reply completes whichever completion was set
     * last, unlike the library, which matches replies by request id.
     */
    public TaskCompletionSource pending;

    public MessengerRpc(Messenger service, Looper looper) {
        this.service = service;
        this.replyTo = new Messenger(new Handler(looper, message -> {
            pending.trySetResult(message.getData());
            return true;
        }));
    }

    public Task sendRequest(Bundle request) {
        TaskCompletionSource completion = pending = new TaskCompletionSource();
        Message message = Message.obtain();
        message.setData(request);
        message.replyTo = replyTo;
        try {
            service.send(message);
        } catch (RemoteException e) {
            completion.trySetException(e);
        }
        return completion.getTask();
    }
}
