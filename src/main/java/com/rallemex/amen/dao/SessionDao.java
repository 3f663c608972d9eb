package com.rallemex.amen.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表 sessioninfo 的读写，每个 targetId 一行。
 */
public class SessionDao implements com.rallemex.amen.store.SessionDao {

	private Session cursorToSession(Cursor cursor) {
		Session session = new Session();
		session.setTargetId(cursor.getString(cursor.getColumnIndexOrThrow("targetId")));
		session.setSessionName(cursor.getString(cursor.getColumnIndexOrThrow("sessionName")));
		session.setSessionIcon(cursor.getString(cursor.getColumnIndexOrThrow("sessionIcon")));
		session.setSessionContent(cursor.getString(cursor.getColumnIndexOrThrow("sessionContent")));
		String sessionType = cursor.getString(cursor.getColumnIndexOrThrow("sessionType"));
		session.setSessionType(sessionType == null ? null : SessionType.valueOf(sessionType));
		String messageType = cursor.getString(cursor.getColumnIndexOrThrow("messageType"));
		session.setMessageType(messageType == null ? null : MessageType.valueOf(messageType));
		session.setPriority(cursor.getLong(cursor.getColumnIndexOrThrow("priority")));
		session.setLastMessageId(cursor.getString(cursor.getColumnIndexOrThrow("lastMessageId")));
		session.setSessionIsRead(cursor.getString(cursor.getColumnIndexOrThrow("sessionIsRead")));
		return session;
	}

	/**
	 * 按最后消息时间倒序，最多 limit 条
	 */
	@Override
	public List<Session> listSessions(int limit) {
		List<Session> sessions = new ArrayList<Session>();
		Cursor cursor = null;
		try {
			cursor = DbConnectionManager.getInstance().getConnection().rawQuery(
					"select * from sessioninfo order by priority desc limit ?", new String[]{String.valueOf(limit)});
			while (cursor.moveToNext()) {
				sessions.add(cursorToSession(cursor));
			}
		} catch (Exception e) {
			Logger.error("db execute sql error： select * from sessioninfo", e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return sessions;
	}

	/**
	 * 同一 targetId 的会话被新的一行替换
	 */
	@Override
	public synchronized void saveSession(Session session) {
		if (session == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put("targetId", session.getTargetId());
		cv.put("sessionName", session.getSessionName());
		cv.put("sessionIcon", session.getSessionIcon());
		cv.put("sessionContent", session.getSessionContent());
		cv.put("sessionType", session.getSessionType() == null ? null : session.getSessionType().name());
		cv.put("messageType", session.getMessageType() == null ? null : session.getMessageType().name());
		cv.put("priority", session.getPriority());
		cv.put("lastMessageId", session.getLastMessageId());
		cv.put("sessionIsRead", session.getSessionIsRead());
		try {
			DbConnectionManager.getInstance().getConnection().replace("sessioninfo", null, cv);
		} catch (Exception e) {
			Logger.error("db execute sql error： replace sessioninfo", e);
		}
	}

	@Override
	public Session findSession(String targetId) {
		Session session = null;
		Cursor cursor = null;
		try {
			cursor = DbConnectionManager.getInstance().getConnection().rawQuery(
					"select * from sessioninfo where targetId=?", new String[]{targetId});
			if (cursor.moveToNext()) {
				session = cursorToSession(cursor);
			}
		} catch (Exception e) {
			Logger.error("db execute sql error： select * from sessioninfo where targetId=?", e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return session;
	}

	@Override
	public void deleteSession(String targetId) {
		execute("delete from sessioninfo where targetId=?", new String[]{targetId});
	}

	/**
	 * 更新会话名称
	 */
	@Override
	public void updateSessionName(String sessionName, String targetId) {
		execute("update sessioninfo set sessionName=? where targetId=?", new String[]{sessionName, targetId});
	}

	/**
	 * 更新会话显示的最后一条消息内容
	 */
	@Override
	public void updateSessionContent(String content, String targetId) {
		execute("update sessioninfo set sessionContent=? where targetId=?", new String[]{content, targetId});
	}

	/**
	 * 更新群会话的名称和图标
	 */
	public void updateSessionInfo(String sessionName, String sessionIcon, String targetId) {
		execute("update sessioninfo set sessionName=?, sessionIcon=? where targetId=?", new String[]{sessionName, sessionIcon, targetId});
	}

	/**
	 * 设置已读状态（"0" 未读 "1" 已读）
	 */
	public void updateReadState(String isRead, String targetId) {
		execute("update sessioninfo set sessionIsRead=? where targetId=?", new String[]{isRead, targetId});
	}

	private void execute(String sql, String[] args) {
		try {
			DbConnectionManager.getInstance().getConnection().execSQL(sql, args);
		} catch (Exception e) {
			Logger.error("db execute sql error： " + sql, e);
		}
	}
}
