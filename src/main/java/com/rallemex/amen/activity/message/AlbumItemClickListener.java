/*
 * Click handler bound to one image path: a click removes that path from the album selection, then
 * refreshes the grid adapter so the checked states redraw.
 */
package com.rallemex.amen.activity.message;

import android.view.View;

class AlbumItemClickListener implements View.OnClickListener {

    final AlbumActivity albumActivity;

    final String imagePath;

    AlbumItemClickListener(final AlbumActivity albumactivity, final String str) {
        super();
        albumActivity = albumactivity;
        imagePath = str;
    }

    @Override
	public void onClick(final View view) {
        albumActivity.removeSelectedImage(imagePath);
        albumActivity.adapter.notifyDataSetChanged();
    }
}
