// Stand-in for the data transport's priorities.
package transport;

public enum TransportPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
