/*
 * Click handler that finishes the album screen it was built with, so any view it is attached to
 * works as a close button.
 */
package com.rallemex.amen.activity.message;

import android.view.View;

/**
 * 关闭界面
 */
class AlbumCloseListener implements View.OnClickListener {

    final AlbumActivity albumActivity;

    AlbumCloseListener(final AlbumActivity albumactivity) {
        super();
        albumActivity = albumactivity;
    }

    @Override
	public void onClick(final View view) {
        albumActivity.finish();
    }
}
