/* Stand-in for the io.rong IM SDK (not served by any registry): a conversation as seen by the
 * connected user - its type, the other party (targetId) and, in lists, its latest message. */
package io.rong.imlib.model;

public class Conversation {

    /** Kinds of conversation; the lower-case name is the type segment of the conversation URI. */
    public enum ConversationType {
        PRIVATE, APP_PUBLIC_SERVICE, CUSTOMER_SERVICE
    }

    private final ConversationType conversationType;
    private final String targetId;
    private final Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId) {
        this(conversationType, targetId, null);
    }

    public Conversation(ConversationType conversationType, String targetId, Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /** The newest message (null when the conversation has none). */
    public Message getLatestMessage() {
        return latestMessage;
    }
}
