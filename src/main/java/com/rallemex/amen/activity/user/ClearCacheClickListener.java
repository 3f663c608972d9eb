/*
 * Confirm handler for the clear-cache prompt in SettingsActivity. It closes the prompt first,
 * clears the cache through CacheUtil with the activity as context, then shows a long toast saying
 * the cache was cleared.
 */
package com.rallemex.amen.activity.user;

import android.view.View;
import android.widget.Toast;

import com.rallemex.amen.util.CacheUtil;
import com.rallemex.amen.view.dialog.SureDialog;

class ClearCacheClickListener implements View.OnClickListener{
	ClearCacheClickListener(SettingsActivity activity, SureDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	final SettingsActivity activity;
	final SureDialog dialog;
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		CacheUtil.clearCache(activity);
		Toast.makeText(activity, "缓存已清理", Toast.LENGTH_LONG).show();
	}
}
