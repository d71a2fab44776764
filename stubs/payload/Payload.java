// Stand-in for a plugin's reply payload value.
package payload;

public final class Payload {
}
