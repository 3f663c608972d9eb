/*
 * Dialog button handler that stores the dialog's checkbox state as the settings-tip-dismissed flag
 * in UserSession, then closes the dialog.
 */
package com.rallemex.amen.fragment;

import android.view.View;

import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;

class SettingsToggleClickListener implements View.OnClickListener {
	final SureDialog dialog;
	final FragNearby fragment;

	SettingsToggleClickListener(FragNearby fragment, SureDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// A checked box writes true and an unchecked box writes false, so each click overwrites
		// the earlier choice.
		if(dialog.getCheckBox().isChecked()) {
			UserSession.getInstance().setSettingsTipDismissed(true);
		} else {
			UserSession.getInstance().setSettingsTipDismissed(false);
		}
		dialog.dismiss();
	}
}
