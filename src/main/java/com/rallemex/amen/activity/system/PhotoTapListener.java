/*
 * Photo tap handler that closes the owning viewer activity; the tap position passed in is ignored.
 */
package com.rallemex.amen.activity.system;

import android.view.View;

import com.rallemex.amen.view.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

	final PhotoViewActivity activity;

	PhotoTapListener(PhotoViewActivity photoViewActivity) {
		activity = photoViewActivity;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
	
		activity.finish();
	}
}
