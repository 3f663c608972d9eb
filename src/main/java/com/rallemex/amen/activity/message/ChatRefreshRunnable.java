/*
 * Delayed step of load-more, posted by ChatLoadMoreClickListener. Working through that listener's
 * activity, it loads more messages, restores the load button, hides the progress view, refreshes
 * the adapter and selects the row at loadedMessages.size().
 */
package com.rallemex.amen.activity.message;

import android.view.View;

class ChatRefreshRunnable implements Runnable {

    final ChatLoadMoreClickListener clickListener;

    ChatRefreshRunnable(final ChatLoadMoreClickListener chatloadmoreclicklistener) {
        super();
        clickListener = chatloadmoreclicklistener;
    }

	@Override
	public void run() {
		clickListener.chatActivity.loadMoreMessages();
		clickListener.chatActivity.loadButton.setVisibility(View.VISIBLE);
		clickListener.chatActivity.loadProgress.setVisibility(View.GONE);
		clickListener.chatActivity.adapter.notifyDataSetChanged();
		clickListener.chatActivity.messageListView.setSelection(clickListener.chatActivity.loadedMessages.size());
	}
}
