package com.rallemex.amen.store;

import com.rallemex.amen.entity.message.AMMessage;

import java.util.List;

/**
 * Messages stored per peer ID. listGroupMessages pages by offset and limit. listChatMessages
 * starts at beginMsgID and moves in direction dir.
 */
public interface MessageDao {


    List<AMMessage> listGroupMessages(String peerID, int offset, int limit);

    List<AMMessage> listChatMessages(String peerID, String beginMsgID, int limit, int dir);

    void saveMessage(AMMessage msg);

    void deleteGroupMessages(String msgID);

    void deleteChatMessages(String msgID, String status);

    AMMessage findMessage(String msgID);

    void markChatRead(String msgID, String status);

    void deleteMessage(String peerID);

    void markSent(String senderID);

    void markFailed(String peerID);

    int countUnreadFromUser(String senderID);

    int countUnreadInGroup(String senderID);

    void markRead(String peerID);

    int countUnread();
}
