/*
 * Copies a message or builds a verse message and sends it to a user or group. send stamps the
 * message as sending from the current user, saves it through an async SaveMessageTask with the
 * given callback, writes a Session for the target, and sends an ordered "wmgj.amen.session"
 * broadcast carrying the targetId. Each constructor fills only one of message and section:
 * forwardMessage needs the message constructor, while sendText and saveSession read section and so
 * need the BibleSection constructor.
 */
package com.rallemex.amen.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMBibleMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.task.SaveMessageTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * 转发一条消息或分享一节经文到单聊/群聊：保存为自己发出的新消息，更新会话，
 * 保存完成后由回调广播发送。
 */
public class ContextHolder {

	/**
	 * The application context is kept, so the holder does not pin an Activity while the save task
	 * runs.
	 */
	final Context appContext;

	private AMMessage message;

	private BibleSection section;

	public ContextHolder(Context context, AMMessage message) {
		this.appContext = context.getApplicationContext();
		this.message = message;
	}

	public ContextHolder(Context context, BibleSection section) {
		this.appContext = context.getApplicationContext();
		this.section = section;
	}

	/**
	 * 转发持有的消息
	 */
	public void forwardMessage(String targetId, boolean isGroup) {
		// The copy is sent instead of the original, so the new id, sender and state never change
		// the held message. A null message or a failed copy makes the forward a no-op.
		AMMessage copy = copyOf(message);
		if (copy == null) {
			return;
		}
		// The current time in milliseconds serves both as the message id and as the session's last
		// message id.
		long messageId = System.currentTimeMillis();
		send(copy, messageId, targetId, isGroup, new MessageBroadcastCallbackA(this, isGroup, messageId));
	}

	/**
	 * 以圣经消息发送持有的经文，text 为显示的经文内容
	 */
	public void sendText(String targetId, String text, boolean isGroup) {
		long messageId = System.currentTimeMillis();
		// sendText and saveSession build the same message and differ only in the callback class
		// handed to the save task.
		send(bibleMessage(text), messageId, targetId, isGroup, new MessageBroadcastCallbackB(this, isGroup, messageId));
	}

	public void saveSession(String targetId, String text, boolean isGroup) {
		long messageId = System.currentTimeMillis();
		send(bibleMessage(text), messageId, targetId, isGroup, new MessageBroadcastCallbackC(this, isGroup, messageId));
	}

	private AMBibleMessage bibleMessage(String text) {
		AMBibleMessage bibleMessage = new AMBibleMessage();
		bibleMessage.setContent(text);
		bibleMessage.setVolumeId(section.getVolumeId());
		bibleMessage.setChapterId(section.getChapterId());
		bibleMessage.setSectionId(section.getSectionId());
		return bibleMessage;
	}

	/**
	 * 各类型消息的字段都要带上，用序列化复制一份
	 */
	private static AMMessage copyOf(AMMessage msg) {
		if (msg == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(msg);
			out.close();
			return (AMMessage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			Logger.error("复制转发消息失败", e);
			return null;
		}
	}

	private void send(AMMessage msg, long messageId, String targetId, boolean isGroup,
			com.rallemex.amen.task2.AsyncTaskBase.ResultCallback callback) {
		// For a group, userTo and groupId both hold the group id. For a single chat groupId is
		// cleared, so a copied group message becomes a private one.
		msg.setMessageId(String.valueOf(messageId));
		msg.setUserFrom(UserSession.getInstance().getUserId());
		msg.setUserTo(targetId);
		msg.setGroupId(isGroup ? targetId : null);
		msg.setTimestamp(new Date().getTime());
		// Own outgoing messages are stored as already read and in the sending state, and the
		// processing count is reset.
		msg.setIsRead(1);
		msg.setState(AMMessage.MessagePropertie.MSG_SENDING);
		msg.setProcessCount(null);
		// Only the message save runs async. The session lookup, the save and the broadcast below
		// run on the caller's thread, so they may run before the message row is written.
		SaveMessageTask task = new SaveMessageTask();
		task.setResultCallback(callback);
		AsyncTaskExecutor.executeTask(task, msg);

		// The session's priority is the message timestamp, so this session ranks by the time of
		// this send.
		Session session = new Session();
		session.setLastMessageId(String.valueOf(messageId));
		session.setPriority(msg.getTimestamp());
		session.setTargetId(targetId);
		session.setMessageType(msg.getMessageType());
		session.setSessionContent(msg.getContent());
		if (isGroup) {
			session.setSessionType(SessionType.GROUP_CHAT);
			Group group = new GroupDao().findGroup(targetId);
			if (group != null) {
				session.setSessionName(group.getGroupName());
				session.setSessionIcon(group.getIcon());
			}
			// A group with no stored name falls back to its id. A single chat has no such fallback
			// and keeps the note name, which may be null.
			if (StringHelper.isEmpty(session.getSessionName())) {
				session.setSessionName(targetId);
			}
		} else {
			session.setSessionType(SessionType.CHAT);
			User user = new UserDao().findUser(targetId);
			if (user != null) {
				session.setSessionName(user.getNoteName());
				session.setSessionIcon(user.getHeadUrl());
			}
		}
		new SessionDao().saveSession(session);
		Intent intent = new Intent("wmgj.amen.session");
		Bundle bundle = new Bundle();
		bundle.putString("targetId", targetId);
		intent.putExtras(bundle);
		// The broadcast is ordered and carries no permission, and receivers get only the targetId
		// extra.
		appContext.sendOrderedBroadcast(intent, null);
	}
}
