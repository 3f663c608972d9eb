/*
 * Handles the confirm button of a SureDialog on the user-info screen. It shows a non-cancelable
 * loading dialog on the activity, asks UserRequests to delete the friend whose uid is the
 * displayed user's, then closes the confirmation dialog.
 */
package com.rallemex.amen.activity.user;

import android.view.View;

import com.rallemex.amen.R;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.SureDialog;

class AddFriendClickListener implements View.OnClickListener{
	AddFriendClickListener(UserInfoActivity activity, UserRequests friendService, SureDialog dialog) {
		this.activity = activity;
		this.friendService = friendService;
		this.dialog = dialog;
	}
	final UserInfoActivity activity;
	final UserRequests friendService;
	final SureDialog dialog;
	
	public void onClick(View v) {
		activity.dialog = new LoadingDialog(activity, activity.getString(R.string.loading));
		activity.dialog.show();
		activity.dialog.setCancelable(false);
		friendService.deleteFriend(activity.user.getUid());
		dialog.dismiss();
	}
	
}
