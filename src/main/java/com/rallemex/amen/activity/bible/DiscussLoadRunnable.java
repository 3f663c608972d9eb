package com.rallemex.amen.activity.bible;

import com.rallemex.amen.entity.enums.DataGetType;

/**
 * The fetch arguments are read from the activity when run, not when built.
 */
class DiscussLoadRunnable implements Runnable {
    final BibleDiscussListActivity activity;
    final DataGetType dataType;

    DiscussLoadRunnable(BibleDiscussListActivity activity, DataGetType dataType) {
        this.activity = activity;
        this.dataType = dataType;
    }

    @Override
    public void run() {
        activity.discussService.getDiscussList(activity.totalPage, activity.currentPage, activity.newDiscussName, activity.listVersion, dataType);
    }
}
