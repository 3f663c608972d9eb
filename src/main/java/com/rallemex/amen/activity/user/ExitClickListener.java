/*
 * Confirm handler for the exit prompt in UserInfoModifyActivity: it dismisses the prompt, then
 * calls AppManager's appExitAndCleanup with false, where LogoutClickListener passes true.
 */
package com.rallemex.amen.activity.user;

import android.view.View;

import com.rallemex.amen.appmanager.AppManager;
import com.rallemex.amen.view.dialog.SureDialog;

class ExitClickListener implements View.OnClickListener {
	ExitClickListener(UserInfoModifyActivity activity, SureDialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
	final UserInfoModifyActivity activity;
	final SureDialog dialog;
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		AppManager.getAppManager().appExitAndCleanup(activity, false);
	}
}
