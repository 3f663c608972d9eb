/*
 * Click handler that finishes the image-picking screen it was built with; it keeps a reference to
 * that activity and nothing else.
 */
package com.rallemex.amen.activity.message;

import android.view.View;

class AlbumImageCloseListener implements View.OnClickListener {

    final AlbumImageActivity albumImageActivity;

    AlbumImageCloseListener(final AlbumImageActivity albumimageactivity) {
        super();
        albumImageActivity = albumimageactivity;
    }

    @Override
	public void onClick(final View view) {
        albumImageActivity.finish();
    }
}
