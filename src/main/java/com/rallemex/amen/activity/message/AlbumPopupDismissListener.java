/*
 * When the folder popup closes, sets the activity window's alpha back to 1.0, which is fully
 * opaque.
 */
package com.rallemex.amen.activity.message;

import android.view.WindowManager;
import android.widget.PopupWindow;

class AlbumPopupDismissListener implements PopupWindow.OnDismissListener {

	final AlbumImageActivity albumImageActivity;

	AlbumPopupDismissListener(final AlbumImageActivity albumimageactivity) {
		super();
		albumImageActivity = albumimageactivity;
	}

	@Override
	public void onDismiss() {
		// The attributes are read, changed and written back, because edits to the returned object
		// take effect only through setAttributes.
		WindowManager.LayoutParams layoutparams = albumImageActivity
				.getWindow().getAttributes();
		layoutparams.alpha = 1.0F;
		albumImageActivity.getWindow().setAttributes(layoutparams);
	}
}
