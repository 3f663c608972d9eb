/*
 * Click handler that closes the owning photo viewer activity whenever its view is clicked.
 */
package com.rallemex.amen.activity.system;

import android.view.View;

class BackClickListener implements android.view.View.OnClickListener {

	final PhotoViewActivity activity;

	BackClickListener(PhotoViewActivity photoViewActivity) {
		activity = photoViewActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
