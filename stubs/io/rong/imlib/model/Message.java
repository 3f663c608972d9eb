package io.rong.imlib.model;

/**
 * Stand-in for a RongCloud IM message (io.rong.imlib.model.Message) as the client hands it over:
 * the conversation (kind and target: the peer for a one-to-one chat, the group id for a group),
 * the sender, the relay's id for it, when it was sent, and its body.
 */
public class Message {

    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String senderUserId;
    private final String uId;
    private final long sentTime;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, String targetId, String senderUserId,
                   String uId, long sentTime, MessageContent content) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.uId = uId;
        this.sentTime = sentTime;
        this.content = content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getUId() {
        return uId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public MessageContent getContent() {
        return content;
    }
}
