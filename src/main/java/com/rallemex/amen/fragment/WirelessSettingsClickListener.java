/*
 * Dialog button handler that saves the checkbox as the settings-tip-dismissed flag, can open the
 * system wireless settings, and then closes the dialog. If opening the settings throws, it prints
 * the trace and shows a toast asking the user to set it by hand.
 */
package com.rallemex.amen.fragment;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;

class WirelessSettingsClickListener implements View.OnClickListener {

	final FragNearby fragment;
	final SureDialog dialog;
	final boolean enableWireless;
	
	WirelessSettingsClickListener(FragNearby fragment, SureDialog dialog, boolean enableWireless) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.enableWireless = enableWireless;
	}

	@Override
	public void onClick(View arg0) {
		if(dialog.getCheckBox().isChecked()) {
			UserSession.getInstance().setSettingsTipDismissed(true);
		} else {
			UserSession.getInstance().setSettingsTipDismissed(false);
		}
		try {
			// With enableWireless false, only the flag is saved and the dialog is closed.
			if(enableWireless) {
				Intent intent = null;
				// 先判断手机系统的版本             
				if (Build.VERSION.SDK_INT > 10) {  // 3.0以上  
					intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);  
				} else {  
					// Older platforms get an explicit component name for the settings app's
					// wireless screen instead of the action.
					intent = new Intent();  
					intent.setClassName("com.android.settings","com.android.settings.WirelessSettings");    
				}
				fragment.getActivity().startActivity(intent);
			}
		} catch(Exception e) {
			e.printStackTrace();
			Toast.makeText(fragment.getActivity(), "抱歉,未成功打开，请手动设置", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}

}
