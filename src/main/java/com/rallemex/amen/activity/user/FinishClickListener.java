/*
 * Closes SignleAlbumActivity when clicked, with no result set here.
 */
package com.rallemex.amen.activity.user;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
	FinishClickListener(SignleAlbumActivity activity) {
		this.activity = activity;
	}
	final SignleAlbumActivity activity;
	public void onClick(View v) {
		activity.finish();
	}
	
}
