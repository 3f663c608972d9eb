/*
 * Load-more click handler that shows the progress bar and hides the button. It then posts
 * RefreshViewsTask on loadMoreHandler to run 2000 ms later, and that task reverses both visibility
 * changes.
 */
package com.rallemex.amen.activity.group;

import android.view.View;

class ScrollDelayClickListener implements View.OnClickListener {

    final GroupChatActivity activity;
    ScrollDelayClickListener(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.loadMoreButton.setVisibility(View.GONE);
        activity.loadMoreHandler.postDelayed(new RefreshViewsTask(this), 2000L);
    }
}
