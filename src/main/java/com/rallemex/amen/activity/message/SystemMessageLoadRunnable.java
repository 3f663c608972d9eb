/*
 * Deferred request for one page of system messages. It reads the activity's totalPage and
 * currentPage when it runs, not when it was posted, and passes them with the fetch type and the
 * activity to getSystemMessages.
 */
package com.rallemex.amen.activity.message;

import com.rallemex.amen.entity.enums.DataGetType;

class SystemMessageLoadRunnable implements Runnable {

    final SystemMessageListActivity activity;

    final DataGetType type;

    SystemMessageLoadRunnable(final SystemMessageListActivity systemmessagelistactivity,
            final DataGetType datagettype) {
        super();
        activity = systemmessagelistactivity;
        type = datagettype;
    }

    @Override
	public void run() {
        activity.systemMessageRequests.getSystemMessages(activity.totalPage, activity.currentPage, type, activity);
    }
}
