// Stand-in for the media library's prioritized record.
package records;

public final class Record {
    public final int priority;
    public final String key;

    public Record(int priority, String key) {
        this.priority = priority;
        this.key = key;
    }
}
