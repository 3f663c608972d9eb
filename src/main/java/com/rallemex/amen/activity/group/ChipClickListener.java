package com.rallemex.amen.activity.group;

import android.view.View;

/**
 * Chip tap handler. Its body is empty, so taps do nothing.
 */
class ChipClickListener implements View.OnClickListener {
    final ContactItemClickListener wrapper;

    ChipClickListener(ContactItemClickListener paramContactItemClickListener) {
        this.wrapper = paramContactItemClickListener;
    }

    public void onClick(View paramView) {
    }
}
