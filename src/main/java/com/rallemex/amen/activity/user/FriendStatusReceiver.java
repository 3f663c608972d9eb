/*
 * Listens for friend-status broadcasts on behalf of UserInfoActivity, updates its status string
 * and redraws its action buttons. A friend_is_friend broadcast sets status to "1" when its userId
 * extra or any entry of its friendIdList matches the displayed user's uid. A friend_add_blacklist
 * broadcast sets status to "4" and sets result code 1 with resultCode "close".
 */
package com.rallemex.amen.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.util.Logger;

import java.util.ArrayList;

class FriendStatusReceiver extends BroadcastReceiver{
	FriendStatusReceiver(UserInfoActivity activity) {
		this.activity = activity;
	}
	final UserInfoActivity activity;
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("wmgj.amen.action.friend_is_friend")){
			Logger.d("receive broadcast: action: wmgj.amen.action.friend_is_friend");
			// A missing userId extra reads as 0, which matches only a user whose uid is 0.
			long userId = intent.getLongExtra("userId", 0);
			if(userId==activity.user.getUid()){
				activity.status = "1";
				activity.refreshActionButtons();
			}
			ArrayList<String> friendIdList = intent.getStringArrayListExtra("friendIdList");
			if(friendIdList!=null && friendIdList.size()>0){
				for(String uid : friendIdList){
					if(uid.equals(String.valueOf(activity.user.getUid()))){
						activity.status = "1";
						activity.refreshActionButtons();
						break;
					}
				}
			}
		}
		if(action.equals("wmgj.amen.action.friend_add_blacklist")){
			Logger.d("receive broadcast: action: wmgj.amen.action.friend_add_blacklist");
			activity.status = "4";
			Intent i =  new Intent();
			i.putExtra("resultCode", "close");
			activity.setResult(1, i);
			activity.refreshActionButtons();
		}
	}
	
}
