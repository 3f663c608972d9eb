/*
 * Click handler for an album item in SignleAlbumActivity: it removes the bound path from the
 * selection, then refreshes the adapter so the grid's checked states redraw.
 */
package com.rallemex.amen.activity.user;

import android.view.View;

class AlbumItemClickListener implements View.OnClickListener {
    
    AlbumItemClickListener(SignleAlbumActivity activity, String itemPath) {
        this.activity = activity;
        this.itemPath = itemPath;
    }
    final SignleAlbumActivity activity;
    final String itemPath;
    public void onClick(View v) {
        activity.deselectImage(itemPath);
        activity.adapter.notifyDataSetChanged();
    }
}
