/*
 * Holds one row of the conversation list: who the row is with, how it is titled and drawn, and a
 * summary of its latest message, with priority as the sort key. All fields go through plain
 * accessors. Only the unread count is not stored; it is queried from the message table on each
 * call, and the query used depends on sessionType and targetId being set first.
 */
package com.rallemex.amen.entity.message;

import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.enums.SessionType;

import java.io.Serializable;

/**
 * 名称: Session（会话列表中的一项，单聊以对方uid、群聊以群id为targetId）
 */
public class Session implements Serializable {

    /**
     * 会话对象id：用户uid、群id或 "SystemMessage"
     */
    private String targetId;

    private String sessionName;

    private String sessionIcon;

    /**
     * 最后一条消息的内容
     */
    private String sessionContent;

    private SessionType sessionType;

    /**
     * 最后一条消息的类型
     */
    private MessageType messageType;

    /**
     * 排序用，最后一条消息的时间
     */
    private long priority;

    private String lastMessageId;

    /**
     * "0" 未读 "1" 已读（系统消息用）
     */
    private String sessionIsRead;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getSessionIcon() {
        return sessionIcon;
    }

    public void setSessionIcon(String sessionIcon) {
        this.sessionIcon = sessionIcon;
    }

    public String getSessionContent() {
        return sessionContent;
    }

    public void setSessionContent(String sessionContent) {
        this.sessionContent = sessionContent;
    }

    public SessionType getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public String getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(String lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public String getSessionIsRead() {
        return sessionIsRead;
    }

    public void setSessionIsRead(String sessionIsRead) {
        this.sessionIsRead = sessionIsRead;
    }

    /**
     * 未读消息数，每次从消息表读取：单聊数对方发来的未读消息，群聊数该群的未读消息
     */
    public int getUnreadCount() {
        // Each call creates a new MessageDao and asks it for a count, so a list that reads this
        // for every row pays one query per row on every call.
        if (sessionType == SessionType.CHAT) {
            return new MessageDao().countUnreadFromUser(targetId);
        } else if (sessionType == SessionType.GROUP_CHAT) {
            return new MessageDao().countUnreadInGroup(targetId);
        }
        // Any other type, including a null sessionType, counts 0 here. The system-message row
        // tracks reads with sessionIsRead instead.
        return 0;
    }
}
