/*
 * Click handler that finishes the system message list; the list activity attaches it to its
 * top-left view.
 */
package com.rallemex.amen.activity.message;

import android.view.View;

class SystemMessageCloseListener implements View.OnClickListener {

    final SystemMessageListActivity activity;

    SystemMessageCloseListener(final SystemMessageListActivity systemmessagelistactivity) {
        super();
        activity = systemmessagelistactivity;
    }

    @Override
	public void onClick(final View view) {
        activity.finish();
    }
}
