/*
 * Updates the status of the FriendAddContactsActivity contact whose phone number the adapter
 * recorded as shared. The new status depends on which broadcast action arrives.
 */
package com.rallemex.amen.activity.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rallemex.amen.util.Logger;

class InviteReceiver extends BroadcastReceiver {
    final FriendAddContactsActivity activity;

    InviteReceiver(FriendAddContactsActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An action that matches neither string changes no status.
        String action = intent.getAction();
        String mobile = activity.adapter.getSharedPhone();
        // user_add sets status "6" and user_invate sets "7". The shared phone is cleared for any
        // action.
        if (action.equals("wmgj.amen.action.user_add")) {
            Logger.d("receive broadcast: action: wmgj.amen.action.user_add: " + mobile);
            activity.adapter.updateStatus(mobile, "6");
        }
        if (action.equals("wmgj.amen.action.user_invate")) {
            Logger.d("receive broadcast: action: wmgj.amen.action.user_invate: " + mobile);
            activity.adapter.updateStatus(mobile, "7");
        }
        activity.adapter.clearSharedPhone();
    }
}
