// Stand-in for the messaging plugin's message data value.
package messages;

public final class MessageData {
}
