/*
 * Confirm-button listener for a SureDialog that blacklists a user. It closes the dialog, shows a
 * loading dialog stored on the activity, and asks UserRequests to add the activity's userId to the
 * blacklist. The reply goes to the activity's handler.
 */
package com.rallemex.amen.activity.contacts;

import android.view.View;

import com.rallemex.amen.R;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.SureDialog;

class ForwardFriendClickListener implements View.OnClickListener {
    final FriendMoreOperateActivity activity;
    final SureDialog dialog;

    ForwardFriendClickListener(FriendMoreOperateActivity activity, SureDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.dialog = new LoadingDialog(activity, activity.getString(R.string.loading));
        activity.dialog.show();
        // Not cancelable, so the user cannot back out while addToBlacklist is in flight.
        activity.dialog.setCancelable(false);
        new UserRequests(activity.getApplication(), activity.handler).addToBlacklist(activity.userId);
    }
}
