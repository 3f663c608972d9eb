/*
 * Wraps RongIMClient in a process-wide singleton. init stores the application context and
 * registers the receive and connection listeners, and connect and disconnect manage the session.
 * Each send method forwards to the client and routes its callback into onSendResult, which writes
 * the outcome to the local message table and broadcasts it. Incoming messages pass through
 * receiveMessage: they are checked against the connected user, converted to an AMMessage, skipped
 * if already stored, saved with their session, then announced. init must run before any send or
 * receive callback, because every broadcast uses the context it stores.
 */
package com.rallemex.amen.appmanager;

import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMAudioMessage;
import com.rallemex.amen.entity.message.AMBibleMessage;
import com.rallemex.amen.entity.message.AMImageMessage;
import com.rallemex.amen.entity.message.AMLocationMessage;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.AMTextMessage;
import com.rallemex.amen.entity.message.BibleMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.entity.net.request.TaskGetInformActionInfo;
import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.request.TaskRequests;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * 融云即时通讯管理：连接、发送消息、接收消息，并把连接状态和收发结果广播给界面。
 * 收到的消息先保存到本地消息表和会话表，再发有序广播（聊天界面在前台时截获，否则由通知接收器提示）。
 */
public class RongCloudManager {

	private static RongCloudManager instance = new RongCloudManager();

	/**
	 * This context is used for every broadcast and server request here.
	 */
	private Context context;

	/**
	 * 当前连接所属的用户id，连接成功后才有值
	 */
	private String connectedUserId;

	private RongCloudManager() {
	}

	public static RongCloudManager getInstance() {
		return instance;
	}

	/**
	 * 设置接收消息和连接状态的监听，应用启动时调用一次
	 */
	public void init(Context context) {
		// Keeping the application context rather than the caller's avoids holding an activity past
		// its life.
		this.context = context.getApplicationContext();
		RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				receiveMessage(message, left);
				return true;
			}
		});
		RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
			@Override
			public void onChanged(ConnectionStatus status) {
				// Each status change becomes one broadcast action.
				broadcastConnectionStatus(status);
			}
		});
	}

	/**
	 * 用服务器登录时下发的token连接融云
	 */
	public void connect(String token) {
		// An empty token leaves the current connection and connectedUserId untouched.
		if (StringHelper.isEmpty(token)) {
			return;
		}
		// Cleared before connecting, so receiveMessage rejects messages until onSuccess records
		// the new user id.
		connectedUserId = null;
		RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
				// receiveMessage compares this id with the session's user id before accepting a
				// message.
				connectedUserId = userId;
				Logger.info("rongcloud connect success, userId: " + userId);
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				// On failure connectedUserId stays null, so any message that still arrives is
				// rejected and the client is disconnected.
				Logger.warn("rongcloud connect error: " + errorCode);
			}

			@Override
			public void onTokenIncorrect() {
				Logger.warn("rongcloud connect error: token incorrect");
			}
		});
	}

	/**
	 * 断开连接（退出登录时），之后不再接收消息
	 */
	public void disconnect() {
		// Cleared first, so a message delivered while disconnecting is rejected by receiveMessage.
		connectedUserId = null;
		RongIMClient.getInstance().disconnect();
	}

	/**
	 * 发送语音、位置等消息
	 * @param messageId 本地消息id，发送结果按它更新消息状态
	 */
	public void sendMessage(MessageContent content, Conversation.ConversationType type, String targetId, String pushContent, final String messageId) {
		// Copied into a final local so the anonymous callback can capture it.
		final Conversation.ConversationType conversationType = type;
		RongIMClient.getInstance().sendMessage(type, targetId, content, pushContent, new RongIMClient.SendMessageCallback() {
			@Override
			public void onSuccess(Message message) {
				// A null error code tells onSendResult the send succeeded.
				onSendResult(messageId, conversationType, null);
			}

			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) {
				onSendResult(messageId, conversationType, errorCode);
			}
		});
	}

	/**
	 * 发送图片消息，上传进度通过 update_imgmessage_process 广播
	 */
	public void sendImageMessage(ImageMessage content, Conversation.ConversationType type, String targetId, String pushContent, final String messageId) {
		final Conversation.ConversationType conversationType = type;
		RongIMClient.getInstance().sendImageMessage(type, targetId, content, pushContent, new RongIMClient.SendImageMessageCallback() {
			@Override
			public void onProgress(Message message, int progress) {
				// The progress goes out as a string under "ProcessCount", with the local message
				// id, so the chat screen can update the matching row.
				Intent intent = new Intent("wmgj.amen.update_imgmessage_process");
				intent.putExtra("MessageID", messageId);
				intent.putExtra("ProcessCount", String.valueOf(progress));
				context.sendBroadcast(intent);
			}

			@Override
			public void onSuccess(Message message) {
				onSendResult(messageId, conversationType, null);
			}

			@Override
			public void onError(Message message, RongIMClient.ErrorCode errorCode) {
				onSendResult(messageId, conversationType, errorCode);
			}
		});
	}

	/**
	 * 更新本地消息的发送状态并通知聊天界面；群消息失败时另发错误码（22406 表示已不在该群）
	 */
	private void onSendResult(String messageId, Conversation.ConversationType type, RongIMClient.ErrorCode errorCode) {
		// The status broadcast is sent on both success and failure. On failure the row is marked
		// failed and the error is logged.
		MessageDao messageDao = new MessageDao();
		Intent intent = new Intent("wmgj.amen.update_message_status");
		intent.putExtra("MessageID", messageId);
		if (errorCode == null) {
			// state=1 发送成功
			messageDao.markSent(messageId);
			intent.putExtra("MessageStatus", AMMessage.MessagePropertie.MSG_SENDSUS);
		} else {
			Logger.warn("rongcloud send error: " + errorCode + ", messageId: " + messageId);
			// state=2 发送失败
			messageDao.markFailed(messageId);
			intent.putExtra("MessageStatus", AMMessage.MessagePropertie.MSG_FAIL);
		}
		context.sendBroadcast(intent);
		// Only group failures report the numeric code; a failed private-chat send sends only the
		// status broadcast. For example, code 22406 goes out as RCode "22406".
		if (errorCode != null && type == Conversation.ConversationType.GROUP) {
			Intent rcode = new Intent("wmgj.amen.group_message_rcode");
			rcode.putExtra("RCode", String.valueOf(errorCode.getValue()));
			context.sendBroadcast(rcode);
		}
	}

	/**
	 * CONNECTED, CONNECTING and NETWORK_UNAVAILABLE each have their own action; every other status
	 * is reported as a connection failure.
	 */
	private void broadcastConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
		String action;
		switch (status) {
			case CONNECTED:
				action = "wmgj.amen.action.CONNECTION_SUCCESS";
				break;
			case CONNECTING:
				action = "wmgj.amen.action.CONNECTION_LINGING";
				break;
			case NETWORK_UNAVAILABLE:
				action = "wmgj.amen.action.CONNECTION_UNAVAILABLE";
				break;
			default:
				action = "wmgj.amen.action.CONNECTION_FAILED";
				break;
		}
		context.sendBroadcast(new Intent(action));
	}

	/**
	 * 保存收到的消息和会话，然后广播会话更新及消息：单聊 receiver_single_message，群聊 receiver_group_message
	 * @param left 同一批中在它之后还有几条，最后一条为0（只有它响提示音）
	 */
	private void receiveMessage(Message message, int left) {
		String selfId = UserSession.getInstance().getUserId();
		// A null connectedUserId (connect not yet succeeded, or disconnected) also fails this
		// check, so the message is dropped.
		if (connectedUserId == null || !connectedUserId.equals(selfId)) {
			// 已退出登录或换了账号，旧连接不再接收
			RongIMClient.getInstance().disconnect();
			return;
		}
		// Unsupported content types convert to null and are dropped without being saved.
		AMMessage amMessage = toAMMessage(message, selfId);
		if (amMessage == null) {
			return;
		}
		MessageDao messageDao = new MessageDao();
		// The message uid is the local message id, so a message already in the table is not saved
		// or announced twice.
		if (messageDao.findMessage(amMessage.getMessageId()) != null) {
			// 重新连接后重复收到的消息
			return;
		}
		messageDao.saveMessage(amMessage);
		// The session is saved before any broadcast, so receivers reading the session table
		// already see the new row.
		Session session = saveSession(message, amMessage);

		Intent intent = new Intent("wmgj.amen.session");
		intent.putExtra("targetId", session.getTargetId());
		// The session broadcast goes out before the message broadcast. Both are ordered, so a
		// foreground receiver can intercept them.
		context.sendOrderedBroadcast(intent, null);

		boolean isGroup = message.getConversationType() == Conversation.ConversationType.GROUP;
		intent = new Intent(isGroup ? "wmgj.amen.receiver_group_message" : "wmgj.amen.receiver_single_message");
		intent.putExtra("messageID", amMessage.getMessageId());
		// For example, a batch of three arrives with left 2, 1 and 0, and receivers get those
		// values as messageCount.
		intent.putExtra("messageCount", left);
		context.sendOrderedBroadcast(intent, null);

		// A plain, unordered broadcast; every receiver gets it after each saved message.
		context.sendBroadcast(new Intent("wmgj.amen.action.meesage_read_change"));
	}

	/**
	 * Builds the subtype that matches the content, then fills the common fields. Any other content
	 * type returns null.
	 */
	private AMMessage toAMMessage(Message message, String selfId) {
		MessageContent content = message.getContent();
		AMMessage amMessage;
		if (content instanceof TextMessage) {
			amMessage = new AMTextMessage();
			amMessage.setContent(((TextMessage) content).getContent());
		} else if (content instanceof BibleMessage) {
			BibleMessage bible = (BibleMessage) content;
			AMBibleMessage bibleMessage = new AMBibleMessage();
			bibleMessage.setContent(bible.getContent());
			bibleMessage.setVolumeId(bible.getVolumeId());
			bibleMessage.setChapterId(bible.getChapterId());
			bibleMessage.setSectionId(bible.getSectionId());
			amMessage = bibleMessage;
		} else if (content instanceof VoiceMessage) {
			VoiceMessage voice = (VoiceMessage) content;
			AMAudioMessage audioMessage = new AMAudioMessage();
			// 语音文件已随消息写到本地
			audioMessage.setContent(voice.getUri() == null ? null : voice.getUri().getPath());
			audioMessage.setAudioLength(voice.getDuration());
			amMessage = audioMessage;
		} else if (content instanceof ImageMessage) {
			ImageMessage image = (ImageMessage) content;
			amMessage = new AMImageMessage();
			// The local URI is stored as a string, or null when there is none.
			amMessage.setContent(image.getLocalUri() == null ? null : image.getLocalUri().toString());
		} else if (content instanceof LocationMessage) {
			LocationMessage location = (LocationMessage) content;
			AMLocationMessage locationMessage = new AMLocationMessage();
			locationMessage.setLat(location.getLat());
			locationMessage.setLng(location.getLng());
			// extra 为 地址 + "amen" + 截图的Base64
			String extra = location.getExtra() == null ? "" : location.getExtra();
			// The first "amen" splits the extra, and the 4 skips its length. For example, "Park
			// Roadamen<data>" gives address "Park Road" and content "<data>". Without the marker
			// the whole extra is the address and the content stays unset.
			int split = extra.indexOf("amen");
			if (split >= 0) {
				locationMessage.setAddress(extra.substring(0, split));
				locationMessage.setContent(extra.substring(split + 4));
			} else {
				locationMessage.setAddress(extra);
			}
			amMessage = locationMessage;
		} else {
			return null;
		}
		// The uid becomes the message id, which is also the key receiveMessage uses to skip
		// duplicates.
		amMessage.setMessageId(message.getUId());
		amMessage.setUserFrom(message.getSenderUserId());
		if (message.getConversationType() == Conversation.ConversationType.GROUP) {
			// 群消息的接收方和群id都是群id
			amMessage.setUserTo(message.getTargetId());
			amMessage.setGroupId(message.getTargetId());
		} else {
			amMessage.setUserTo(selfId);
		}
		// The sent time becomes the timestamp, which saveSession reuses as the session priority.
		amMessage.setTimestamp(message.getSentTime());
		// An incoming message is stored as unread and with the sent state, so it is never shown as
		// pending.
		amMessage.setIsRead(AMMessage.msg_unread);
		amMessage.setState(AMMessage.MessagePropertie.MSG_SENDSUS);
		return amMessage;
	}

	/**
	 * Fills a session from the converted message and saves it. It returns the session so
	 * receiveMessage can broadcast its target id.
	 */
	private Session saveSession(Message message, AMMessage amMessage) {
		Session session = new Session();
		session.setLastMessageId(amMessage.getMessageId());
		session.setPriority(amMessage.getTimestamp());
		session.setMessageType(amMessage.getMessageType());
		// A location session previews the address rather than the screenshot data held in the
		// content.
		if (amMessage instanceof AMLocationMessage) {
			session.setSessionContent(((AMLocationMessage) amMessage).getAddress());
		} else {
			session.setSessionContent(amMessage.getContent());
		}
		// "0" marks the session as unread.
		session.setSessionIsRead("0");
		if (message.getConversationType() == Conversation.ConversationType.GROUP) {
			String groupId = message.getTargetId();
			session.setTargetId(groupId);
			session.setSessionType(SessionType.GROUP_CHAT);
			Group group = new GroupDao().findGroup(groupId);
			// The group's name and icon are used only when the group is stored locally with a
			// non-empty name.
			if (group != null && StringHelper.isNotEmpty(group.getGroupName())) {
				session.setSessionName(group.getGroupName());
				session.setSessionIcon(group.getIcon());
			} else {
				// 本地还没有这个群：先以群id为名，再向服务器取群信息（取到后更新会话）
				session.setSessionName(groupId);
				new SettingsRequests(context, null).getGroupInfo(groupId);
			}
		} else {
			String senderId = message.getSenderUserId();
			session.setTargetId(senderId);
			session.setSessionType(SessionType.CHAT);
			User user = new UserDao().findUser(senderId);
			// The task request runs in the background; the session saved below still uses the
			// fallback name.
			if (!user.isUserExist()) {
				// 本地还没有这个用户（如对方刚同意了好友请求）：向服务器取任务
				new TaskRequests(context).getTasks(TaskGetInformActionInfo.CAUSE_TYPE_RONGCLOUD_PUSH);
			}
			if (user.isUserExist()) {
				session.setSessionName(user.getNoteName());
				session.setSessionIcon(user.getHeadUrl());
			} else if (message.getContent().getUserInfo() != null) {
				session.setSessionName(message.getContent().getUserInfo().getName());
			} else {
				session.setSessionName(senderId);
			}
		}
		// Saved before returning, so the receiveMessage broadcasts that follow refer to a stored
		// session.
		new SessionDao().saveSession(session);
		return session;
	}
}
