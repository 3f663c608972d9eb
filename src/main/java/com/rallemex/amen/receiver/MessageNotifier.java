/*
 * Builds and posts system notifications for received messages, with one method for group messages
 * and one for one-to-one messages. Each method uses the sender's note name as the title, fills the
 * text and ticker from the message type, attaches a PendingIntent that opens the matching chat
 * screen, and posts under an ID taken from the group or sender ID, so a newer message replaces
 * that conversation's earlier notification. A sound is added only when count is 0 and more than
 * two seconds have passed since the last count-zero call, using timestamps shared in AppState.
 */
package com.rallemex.amen.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.user.User;

public class MessageNotifier {
	private Context context;
	/**
	 * A new builder replaces this field on every call, so settings from an earlier notification
	 * never carry over.
	 */
	private NotificationCompat.Builder builder;
	private PendingIntent contentIntent;
	int counter = 0;

	private MessageDao messageStore = new MessageDao();

	public MessageNotifier(Context context) {
		this.context = context;
	}

	/**
	 * The group ID must parse as an int, because it becomes both the request code and the
	 * notification ID. Otherwise Integer.valueOf throws NumberFormatException out of this method.
	 * The count only affects sound: 0 allows the timing check, and any other value posts silently.
	 */
	public void notifyGroupMessage(AMMessage message, int count) throws Exception {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Fallback title, kept when the sender is not found or the lookup throws.
		String title = "您的好友";
		try {
			UserDao userStore = new UserDao();
			User user = userStore.findUser(message.getUserFrom());
			if (user != null) {
				title = user.getNoteName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder = new NotificationCompat.Builder(context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		builder.setLargeIcon(bitmap);
		// Text messages show their content; audio, image, scripture and location messages show a
		// bracketed placeholder. Any other type leaves the small icon, title and text unset on the
		// builder.
		if (message.getMessageType().equals(MessageType.TEXT)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText(message.getContent());
			builder.setTicker(title + ":" + message.getContent());
		} else if (message.getMessageType().equals(MessageType.AUDIO)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText("[语音]");
			builder.setTicker(title + "发来一段语音");
		} else if (message.getMessageType().equals(MessageType.IMAGE)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText("[图片]");
			builder.setTicker(title + "发来一张图片");
		} else if (message.getMessageType().equals(MessageType.BIBLE)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText("[经文]");
			builder.setTicker(title + ":分享了一段经文");
		} else if(message.getMessageType().equals(MessageType.LOCATION)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText("[位置]");
			builder.setTicker(title + ":分享了一个位置");
		}
		Intent intent = new Intent(context, GroupChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("groupId", message.getGroupId());
		intent.putExtras(bundle);
		// The group ID is the request code, so each group has its own PendingIntent.
		// FLAG_CANCEL_CURRENT cancels that group's previous one before creating this one.
		contentIntent = PendingIntent.getActivity(context, Integer.valueOf(message.getGroupId()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		// Example: with the previous count-zero call at 10000 ms and this one at 11500 ms, the gap
		// is 1500, which is not over 2000, so there is no sound; at 12500 ms the gap is 2500 and
		// the sound plays. Both timestamps shift even when no sound is set, so a rapid burst keeps
		// itself silent.
		if (count == 0) {
			AppState.previousNotifyTime = AppState.lastNotifyTime;
			AppState.lastNotifyTime = System.currentTimeMillis();
			if (AppState.lastNotifyTime - AppState.previousNotifyTime > 2000) {
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.yinp);
			}
		}
		// Assigning the flag replaces any other flags with auto-cancel, so tapping the
		// notification dismisses it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 发送通知
		notificationManager.notify(Integer.valueOf(message.getGroupId()), notification);
	}

	/**
	 * Same flow as notifyGroupMessage, but keyed by the sender's user ID, which must parse as an
	 * int. The intent opens SingleChatActivity and passes the sender under the key user_id.
	 */
	public void notifyUserMessage(AMMessage message, int count) throws Exception {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = "您的好友";
		try {
			UserDao userStore = new UserDao();
			User user = userStore.findUser(message.getUserFrom());
			if (user != null) {
				title = user.getNoteName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		builder = new NotificationCompat.Builder(context);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		builder.setLargeIcon(bitmap);
		if (message.getMessageType().equals(MessageType.TEXT)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText(message.getContent());
			builder.setTicker(title + ":" + message.getContent());
		} else if (message.getMessageType().equals(MessageType.AUDIO)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText("[语音]");
			builder.setTicker(title + ":发来一段语音");
		} else if (message.getMessageType().equals(MessageType.IMAGE)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText("[图片]");
			builder.setTicker(title + ":发来一张图片");
		} else if (message.getMessageType().equals(MessageType.BIBLE)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText("[经文]");
			builder.setTicker(title + ":分享了一段经文");
		} else if(message.getMessageType().equals(MessageType.LOCATION)) {
			builder.setSmallIcon(R.drawable.small_icon).setContentTitle(title).setContentText("[位置]");
			builder.setTicker(title + ":分享了一个位置");
		}
		Intent intent = new Intent(context, SingleChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", message.getUserFrom());
		intent.putExtras(bundle);
		// The sender ID is the request code, so FLAG_CANCEL_CURRENT cancels only that sender's
		// previous PendingIntent that targets SingleChatActivity.
		contentIntent = PendingIntent.getActivity(context, Integer.valueOf(message.getUserFrom()), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(contentIntent);
		Notification notification = builder.build();
		// Uses the same AppState timestamps as group notifications, so a group message and a
		// personal message within two seconds of each other sound only once.
		if (count == 0) {
			AppState.previousNotifyTime = AppState.lastNotifyTime;
			AppState.lastNotifyTime = System.currentTimeMillis();
			if (AppState.lastNotifyTime - AppState.previousNotifyTime > 2000) {
				notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.yinp);
			}
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// 发送通知
		notificationManager.notify(Integer.valueOf(message.getUserFrom()), notification);
	}
}
