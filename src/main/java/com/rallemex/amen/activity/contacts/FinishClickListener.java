/*
 * Click listener that closes the FriendAddContactsActivity it was built with.
 */
package com.rallemex.amen.activity.contacts;

import android.view.View;

class FinishClickListener implements View.OnClickListener {


    final FriendAddContactsActivity activity;

    FinishClickListener(FriendAddContactsActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
