/*
 * Holds the fields shared by every chat message: ids, sender and receiver, content, time, group
 * and int flags. Each subclass supplies only getMessageType, which returns a fixed constant. The
 * int setters store any value without checking it.
 */
package com.rallemex.amen.entity.message;

import com.rallemex.amen.entity.enums.MessageType;

import java.io.Serializable;

public abstract class AMMessage implements Serializable {

    /**
     * msg_unread and msg_read match the 0 and 1 that the isRead comment describes.
     */
    public static final int msg_unread = 0;

    public static final int msg_read = 1;

    private String messageId;

    private String userFrom;

    private String userTo;

    private String content;

    private long timestamp;

    private String processCount;

    private String groupId;

    private int isRead;//0 未读 1 已读

    private int isVisible;//0 不可见 1 可见

    private int isDelay;//0 不是延时消息 1 延时消息

    /**
     * Sending states are held as an int. The nested MessagePropertie constants 0, 1 and 2 name
     * sending, sent and failed.
     */
    private int state;//消息发送状态

    public String getContent() {
        return content;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getIsDelay() {
        return isDelay;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsVisible() {
        return isVisible;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * No field backs the type. Each concrete subclass returns its own constant, so a message's
     * type is fixed by the class it was built as.
     */
    public abstract MessageType getMessageType();

    public String getProcessCount() {
        return processCount;
    }

    public int getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public String getUserTo() {
        return userTo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIsDelay(int isDelay) {
        this.isDelay = isDelay;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setIsVisible(int isVisible) {
        this.isVisible = isVisible;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setProcessCount(String processCount) {
        this.processCount = processCount;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserFrom(String userFrom) {
        this.userFrom = userFrom;
    }

    public void setUserTo(String userTo) {
        this.userTo = userTo;
    }

    @Override
    public String toString() {
        // processCount and the message type are not printed. Unset string fields show as 'null',
        // unset ints as 0.
        return "AMMessage{" +
                "messageId='" + messageId + '\'' +
                ", userFrom='" + userFrom + '\'' +
                ", userTo='" + userTo + '\'' +
                ", content='" + content + '\'' +
                ", timestamp=" + timestamp +
                ", groupId='" + groupId + '\'' +
                ", isRead=" + isRead +
                ", isVisible=" + isVisible +
                ", isDelay=" + isDelay +
                ", state=" + state +
                '}';
    }

    /**
     * The constants are implicitly static and final ints. Nothing here ties them to the state
     * field.
     */
    public interface MessagePropertie {
        public static final int MSG_SENDING = 0;
        public static final int MSG_SENDSUS = 1;
        public static final int MSG_FAIL = 2;
    }

}
