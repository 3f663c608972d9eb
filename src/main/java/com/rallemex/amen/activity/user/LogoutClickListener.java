/*
 * Logs the user out from SettingsActivity. It saves the current reading position from AppState as
 * a BibleRecord for the session's user, cleans up through AppManager with true, then opens
 * LoginActivity.
 */
package com.rallemex.amen.activity.user;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.appmanager.AppManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.util.UserSession;

class LogoutClickListener implements View.OnClickListener{
	LogoutClickListener(SettingsActivity activity) {
		this.activity = activity;
	}

	final SettingsActivity activity;

	public void onClick(View v) {
		BibleRecord record = new BibleRecord();
		record.setUserId(UserSession.getInstance().getUserId());
		record.setVolumeId(AppState.volumeId);
		record.setChapterId(AppState.chapterId);
		record.setSectionId(AppState.sectionId);
		BibleDao dao = new BibleDao(activity);
		// The position is reset to volume, chapter and section "1" only when the insert succeeds;
		// on failure AppState keeps its values.
		if(dao.insertRecord(record)){
			AppState.volumeId = "1";
			AppState.chapterId = "1";
			AppState.sectionId = "1";
		}
		AppManager.getAppManager().appExitAndCleanup(activity, true);
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
