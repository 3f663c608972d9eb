/*
 * Click handler for a selected-image thumbnail: it unchecks the grid's toggle button for that
 * image and removes the path from the activity's selection, reaching the activity through the
 * AlbumSelectListener that created it.
 */
package com.rallemex.amen.activity.user;

import android.view.View;
import android.widget.ToggleButton;

class AlbumItemRemoveClickListener implements View.OnClickListener {
    
    AlbumItemRemoveClickListener(AlbumSelectListener listener, ToggleButton btn, final String itemPath) {
        this.listener = listener;
        this.btn = btn;
        this.path = itemPath;
    }
    
    final AlbumSelectListener listener;
    final ToggleButton btn;
    final String path;

    public void onClick(View v) {
        btn.setChecked(false);
        listener.activity.deselectImage(path);
    }
}
