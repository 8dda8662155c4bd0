/* Stand-in for the io.rong IM SDK (not served by any registry): one stored message of a
 * conversation, with its sender and receiver. Immutable, so it may cross threads. */
package io.rong.imlib.model;

public class Message {

    private final int messageId;
    private final Conversation.ConversationType conversationType;
    private final String senderUserId;
    private final String receiverUserId;
    private final MessageContent content;
    private final long sentTime;

    public Message(int messageId, Conversation.ConversationType conversationType, String senderUserId,
            String receiverUserId, MessageContent content, long sentTime) {
        this.messageId = messageId;
        this.conversationType = conversationType;
        this.senderUserId = senderUserId;
        this.receiverUserId = receiverUserId;
        this.content = content;
        this.sentTime = sentTime;
    }

    /** Increasing in the order the server stored the messages. */
    public int getMessageId() {
        return messageId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getReceiverUserId() {
        return receiverUserId;
    }

    public MessageContent getContent() {
        return content;
    }

    public long getSentTime() {
        return sentTime;
    }
}
