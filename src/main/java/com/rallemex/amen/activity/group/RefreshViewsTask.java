/*
 * Runnable posted by ScrollDelayClickListener. It reaches the chat activity through that listener
 * and reloads the messages, restores the load-more button, hides the progress bar, refreshes the
 * list and selects row newMessages.size().
 */
package com.rallemex.amen.activity.group;

import android.view.View;

class RefreshViewsTask implements Runnable {

    final ScrollDelayClickListener parent;
    RefreshViewsTask(ScrollDelayClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.reloadMessages();
        parent.activity.loadMoreButton.setVisibility(View.VISIBLE);
        parent.activity.progressBar.setVisibility(View.GONE);
        parent.activity.adapter.notifyDataSetChanged();
        parent.activity.messageListView.setSelection(parent.activity.newMessages.size());
    }
}
