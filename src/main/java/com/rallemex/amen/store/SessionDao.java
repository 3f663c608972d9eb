package com.rallemex.amen.store;

import com.rallemex.amen.entity.message.Session;

import java.util.List;

/**
 * Sessions are listed up to a limit and found or deleted by session ID.
 */
public interface SessionDao {


    List<Session> listSessions(int limit);

    void saveSession(Session session);

    void deleteSession(String sessionID);

    void updateSessionName(String sessionName, String targetId);

    Session findSession(String sessionID);

    void updateSessionContent(String content, String targetId);
}
