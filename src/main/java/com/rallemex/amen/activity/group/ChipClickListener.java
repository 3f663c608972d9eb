/*
 * Click listener for a selected-user avatar chip; it keeps the row listener that created it.
 */
package com.rallemex.amen.activity.group;

import android.view.View;

class ChipClickListener implements View.OnClickListener {
    final ContactItemClickListener wrapper;

    ChipClickListener(ContactItemClickListener listener) {
        this.wrapper = listener;
    }

    public void onClick(View view) {
    }
}
