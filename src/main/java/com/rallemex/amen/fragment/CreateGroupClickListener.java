/*
 * Click handler that closes an optional PopupDialog and then starts CreateGroupActivity from the
 * FragMessage fragment, using an intent built by IntentManager.
 */
package com.rallemex.amen.fragment;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.group.CreateGroupActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.view.popup.PopupDialog;

class CreateGroupClickListener implements View.OnClickListener {
	final PopupDialog dialog;
	final FragMessage fragment;

	CreateGroupClickListener(FragMessage fragment, PopupDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A null dialog is allowed, and the activity still opens.
		if (dialog != null) {
			dialog.dismiss();
		}
		Intent intent = IntentManager.createIntent(fragment.getActivity(), CreateGroupActivity.class);
		fragment.startActivity(intent);
	}

}
