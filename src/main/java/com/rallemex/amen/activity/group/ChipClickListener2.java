/*
 * Click listener attached to avatar chips added on the single-mode path, holding the row listener
 * that created it.
 */
package com.rallemex.amen.activity.group;

import android.view.View;

class ChipClickListener2 implements View.OnClickListener {
    final ContactItemClickListener wrapper;

    ChipClickListener2(ContactItemClickListener listener) {
        this.wrapper = listener;
    }

    public void onClick(View view) {
    }
}
