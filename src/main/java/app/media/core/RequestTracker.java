package app.media.core;

import java.util.HashSet;
import java.util.Set;

// Pending request sources; completed ones are removed under lock.
public final class RequestTracker {
    public final Object lock = new Object();
    public final Set pending = new HashSet<>();
}
