// Stand-in for the transport scheduler's config: a clock and the config of each priority.
package scheduling;

import java.util.Map;

import embedding.TimeSource;

public final class SchedulerConfig {
    public final TimeSource clock;
    public final Map values;

    public SchedulerConfig(TimeSource clock, Map values) {
        this.clock = clock;
        this.values = values;
    }
}
