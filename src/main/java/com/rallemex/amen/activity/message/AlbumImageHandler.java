/*
 * Main-thread handler that reacts to any message, whatever its what code. It dismisses the
 * progress dialog, loads the images of the chosen directory and then shows the folder popup, in
 * that order.
 */
package com.rallemex.amen.activity.message;

import android.os.Handler;
import android.os.Message;

class AlbumImageHandler extends Handler {

	final AlbumImageActivity albumImageActivity;

	AlbumImageHandler(final AlbumImageActivity albumimageactivity) {
		super();
		albumImageActivity = albumimageactivity;
	}

	@Override
	public void handleMessage(final Message message) {
		albumImageActivity.progressDialog.dismiss();
		albumImageActivity.loadImagesFromDir();
		albumImageActivity.showFolderPopup();
	}
}
