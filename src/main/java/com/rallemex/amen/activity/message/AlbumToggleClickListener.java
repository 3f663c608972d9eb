/*
 * Click handler for a thumbnail in the selected strip: it unchecks the matching grid ToggleButton
 * and removes the path from the activity's selection.
 */
package com.rallemex.amen.activity.message;

import android.view.View;
import android.widget.ToggleButton;

class AlbumToggleClickListener implements View.OnClickListener {

    final AlbumSelectionListener selectionListener;

    final ToggleButton toggleButton;

    final String path;

    AlbumToggleClickListener(final AlbumSelectionListener albumselectionlistener,
            final ToggleButton togglebutton, final String s) {
        super();
        selectionListener = albumselectionlistener;
        toggleButton = togglebutton;
        path = s;
    }

    @Override
	public void onClick(final View view) {
        // Unchecking the grid button first keeps the grid in step with the strip once the
        // thumbnail's path is removed.
        toggleButton.setChecked(false);
        selectionListener.albumActivity.removeSelectedImage(path);
    }
}
