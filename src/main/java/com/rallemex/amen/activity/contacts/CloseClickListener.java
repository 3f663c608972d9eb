/*
 * Closes the FriendMoreOperateActivity it was built with by calling finish on it when clicked.
 */
package com.rallemex.amen.activity.contacts;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FriendMoreOperateActivity activity;

    CloseClickListener(FriendMoreOperateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
