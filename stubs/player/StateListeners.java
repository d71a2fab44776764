// Stand-in for the media library's listener set that sends each event to every listener.
package player;

import java.util.ArrayList;
import java.util.function.ObjIntConsumer;

public final class StateListeners {
    public final ArrayList<ObjIntConsumer<Object>> listeners = new ArrayList<>();

    public void sendEvent(int event, Object data) {
        for (ObjIntConsumer<Object> listener : listeners) {
            listener.accept(data, event);
        }
    }
}
