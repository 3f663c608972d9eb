/*
 * Empty-view click handler that retries by calling onRefresh, which resets currentPage to 0 and
 * requests an UPDATE.
 */
package com.rallemex.amen.activity.message;

import android.view.View;

class SystemMessageRetryListener implements View.OnClickListener {

    final SystemMessageListActivity activity;

    SystemMessageRetryListener(final SystemMessageListActivity systemmessagelistactivity) {
        super();
        activity = systemmessagelistactivity;
    }

    @Override
	public void onClick(final View view) {
        activity.onRefresh();
    }
}
