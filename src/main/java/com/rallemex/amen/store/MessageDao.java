package com.rallemex.amen.store;

import com.rallemex.amen.entity.message.AMMessage;

import java.util.List;

/**
 * Messages stored per peer ID. listMessages pages by offset and limit. listMessagesInRange starts
 * at beginMsgID and moves in direction dir.
 */
public interface MessageDao {


    List<AMMessage> listMessages(String peerID, int offset, int limit);

    List<AMMessage> listMessagesInRange(String peerID, String beginMsgID, int limit, int dir);

    void saveMessage(AMMessage msg);

    void deleteMessage(String msgID);

    void updateMessageStatus(String msgID, String status);

    AMMessage findMessage(String msgID);

    void updateMessageContent(String msgID, String status);

    void markRead(String peerID);

    void deleteByUser(String senderID);

    void clearConversation(String peerID);

    int countByUser(String senderID);

    int countUnreadByUser(String senderID);

    void clearMessages(String peerID);

    int countUnread();
}
