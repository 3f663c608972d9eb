package com.rallemex.amen.store;

import com.rallemex.amen.entity.message.Session;

import java.util.List;

/**
 * Sessions are listed from an offset and found or deleted by session ID.
 */
public interface SessionDao {


    List<Session> listSessions(int offset);

    void saveSession(Session session);

    void deleteSession(String sessionID);

    void updateSessionName(String type, String toID);

    Session findSession(String sessionID);

    void updateSessionContent(String msgID, String lastMessage);
}
