// Stand-in for the messaging plugin's message info value.
package messages;

public final class MessageInfo {
}
