/*
 * Declares message storage keyed by group ID or by a user and peer pair. It also covers status
 * changes on a single message by ID, and unread counts per sender, per group and overall.
 */
package com.rallemex.amen.store;

import com.rallemex.amen.entity.message.AMMessage;

import java.util.List;

/**
 * Messages stored per peer ID. listGroupMessages and listChatMessages page by offset and limit.
 */
public interface MessageDao {


    List<AMMessage> listGroupMessages(String groupId, int offset, int limit);

    List<AMMessage> listChatMessages(String userId, String peerId, int offset, int limit);

    void saveMessage(AMMessage msg);

    void deleteGroupMessages(String groupId);

    void deleteChatMessages(String userId, String peerId);

    AMMessage findMessage(String msgID);

    void markChatRead(String userId, String peerId);

    void deleteMessage(String messageId);

    void markSent(String messageId);

    void markFailed(String messageId);

    /**
     * Counts by sender ID alone, while the chat methods take both a user and a peer.
     */
    int countUnreadFromUser(String senderID);

    int countUnreadInGroup(String groupId);

    void markRead(String messageId);

    int countUnread();
}
