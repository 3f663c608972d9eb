/*
 * Receiver that turns single-message and group-message broadcasts into notifications. It loads the
 * message by the ID in the extras and checks the do-not-disturb flag of the sender or group.
 * Unless that flag is "1", it passes the message and count to a new MessageNotifier. Failures in
 * lookup or notifying are caught and printed, so the broadcast ends quietly.
 */
package com.rallemex.amen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.StringHelper;

public class NotificationMessageReceiver extends BroadcastReceiver {

	private MessageNotifier notifier;

	private MessageDao messageStore = new MessageDao();
	private GroupDao groupStore = new GroupDao();
	private UserDao userStore = new UserDao();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("wmgj.amen.receiver_single_message")) {
			notifier = new MessageNotifier(context);
			Bundle bundle = intent.getExtras();
			String messageId = bundle.getString("messageID");
			// messageCount is 0 when the extra is absent, which lets MessageNotifier consider
			// playing a sound.
			int messageCount = bundle.getInt("messageCount");
			AMMessage message = null;
			if(messageStore != null) {
				message = messageStore.findMessage(messageId);
			}
			try {
				User user = userStore.findUser(message.getUserFrom());
				// A dnd value of "1" skips the notification; an empty value or any other value
				// lets it through.
				if (StringHelper.isNotEmpty(user.getDnd()) && user.getDnd().equals("1")) {
				} else {
					notifier.notifyUserMessage(message, messageCount);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		if (intent.getAction().equals("wmgj.amen.receiver_group_message")) {
			notifier = new MessageNotifier(context);
			Bundle bundle = intent.getExtras();
			String messageId = bundle.getString("messageID");
			int messageCount = bundle.getInt("messageCount");
			AMMessage message = null;
			if(messageStore != null) {
				message = messageStore.findMessage(messageId);
			}
			try {
				// Group messages are muted by the group's own flag, not by the sender's.
				Group group = groupStore.findGroup(message.getGroupId());
				if (StringHelper.isNotEmpty(group.getDnd()) && group.getDnd().equals("1")) {
				} else {
					notifier.notifyGroupMessage(message, messageCount);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

}
