package com.rallemex.amen.activity.group;

import android.view.View;

class IdleClickListener implements View.OnClickListener {

    final ContactItemClickListener activity;
    IdleClickListener(ContactItemClickListener listener) {
        this.activity = listener;
    }

    /**
     * onClick is empty, so clicks routed to this listener have no effect.
     */
    @Override
    public void onClick(View view) {
    }
}
