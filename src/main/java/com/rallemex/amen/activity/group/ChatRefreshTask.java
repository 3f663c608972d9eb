/*
 * Runnable that reloads the group chat messages and swaps the progress bar back to the load-more
 * button. It then refreshes the adapter and selects the row at index newMessages.size(), so 20 new
 * messages select row 20.
 */
package com.rallemex.amen.activity.group;

import android.view.View;

class ChatRefreshTask implements Runnable {

    final GroupChatActivity activity;
    ChatRefreshTask(GroupChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.reloadMessages();
        activity.loadMoreButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        activity.adapter.notifyDataSetChanged();
        activity.messageListView.setSelection(activity.newMessages.size());
    }
}
