/*
 * Broadcast receiver that keeps FragContacts in step with friend changes. Each of the five friend
 * actions (is_friend, delete, add_blacklist, remove_blacklist, update) logs the action and reloads
 * the contacts. task_read_change only refreshes the unread badge, and any other action is ignored.
 */
package com.rallemex.amen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.util.Logger;

/**
 * 好友更新监听 <br>
 */
class ContactsFriendReceiver extends BroadcastReceiver {
	final FragContacts contacts;

	ContactsFriendReceiver(FragContacts frag_contacts) {
		contacts = frag_contacts;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is read once and compared in turn, and the first match returns, so one
		// broadcast causes at most one reload or one badge update.
		String action = intent.getAction();
		if (action.equals("wmgj.amen.action.friend_is_friend")) {
			Logger.d("receive broadcast: action: wmgj.amen.action.friend_is_friend");
			contacts.loadContacts();
			return;
		}
		if (action.equals("wmgj.amen.action.friend_delete")) {
			Logger.d("receive broadcast: action: wmgj.amen.action.friend_delete");
			contacts.loadContacts();
			return;
		}
		if (action.equals("wmgj.amen.action.friend_add_blacklist")) {
			Logger.d("receive broadcast: action: wmgj.amen.action.friend_add_blacklist");
			contacts.loadContacts();
			return;
		}
		if (action.equals("wmgj.amen.action.friend_remove_blacklist")) {
			Logger.d("receive broadcast: action: wmgj.amen.action.friend_remove_blacklist");
			contacts.loadContacts();
			return;
		}
		if (action.equals("wmgj.amen.action.friend_update")) {
			Logger.d("receive broadcast: action: wmgj.amen.action.friend_update");
			contacts.loadContacts();
			return;
		}
		if (action.equals("wmgj.amen.action.task_read_change")) {
			Logger.d("receive broadcast: action: wmgj.amen.action.task_read_change");
			contacts.updateUnreadBadge();
			return;
		} else {
			return;
		}
	}
}
