/*
 * Receiver that, on a friend-update broadcast, asks the nearby fragment's adapter to refresh the
 * note name shown for the user ID carried in the intent.
 */
package com.rallemex.amen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.util.Logger;

class FriendUpdateReceiver extends BroadcastReceiver {

	final FragNearby fragment;

	FriendUpdateReceiver(FragNearby fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is ignored, so the adapter is touched only for this one.
		if (intent.getAction().equals("wmgj.amen.action.friend_update")) {
			Logger.d("receive broadcast: action: wmgj.amen.action.friend_update");
			// A missing userId extra yields 0, which is still passed to refreshNoteName.
			long userId = intent.getLongExtra("userId", 0L);
			fragment.nearbyAdapter.refreshNoteName(userId);
		}
	}
}
