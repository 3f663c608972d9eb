/*
 * Opens the owning item's action popup, anchored to the clicked icon, which sets its size and
 * position.
 */
package com.rallemex.amen.view;

import android.view.View;

class MoreActionsClickListener implements View.OnClickListener {
    final BibleDiscussItemView owner;

    MoreActionsClickListener(BibleDiscussItemView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showPopupWindow(v);
    }
}
