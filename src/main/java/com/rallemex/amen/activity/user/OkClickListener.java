package com.rallemex.amen.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Returns the selected paths to the caller in "dataList" and closes the album screen.
 */
class OkClickListener implements View.OnClickListener {
	OkClickListener(SignleAlbumActivity activity) {
		this.activity = activity;
	}

	final SignleAlbumActivity activity;

	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("dataList", activity.selectedPaths);
		intent.putExtras(bundle);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
