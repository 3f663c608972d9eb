package com.rallemex.amen.activity.bible;

/**
 * Scrolls the discussion list back to its first row.
 */
class DiscussScrollToTopRunnable implements Runnable {
    final BibleDiscussListActivity activity;

    DiscussScrollToTopRunnable(BibleDiscussListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.discussListView.setSelection(0);
    }
}
