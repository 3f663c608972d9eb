package com.rallemex.amen.adapter;

import android.view.View;

import com.rallemex.amen.R;

/**
 * A tap on a grid image works as a tap on its cell's toggle, so the adapter reports the change.
 */
class ImageClickListener implements View.OnClickListener {
    final SelectImageAdapter adapter;

    ImageClickListener(SelectImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        View toggle = ((View) v.getParent()).findViewById(R.id.toggle_button);
        if (toggle != null)
            toggle.performClick();
    }
}
