/*
 * Click listener whose onClick body is empty, so tapping the view it is attached to does nothing.
 */
package com.rallemex.amen.activity.group;

import android.view.View;

class IdleClickListener implements View.OnClickListener {

    final ContactItemClickListener listener;
    IdleClickListener(ContactItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
    }
}
