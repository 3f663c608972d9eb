/*
 * Replaces the load button with a progress view, then posts ChatRefreshRunnable on loadMoreHandler
 * with a fixed 2000 ms delay. That runnable loads older messages and brings the button back.
 */
package com.rallemex.amen.activity.message;

import android.view.View;

class ChatLoadMoreClickListener implements View.OnClickListener {

    final SingleChatActivity chatActivity;

    ChatLoadMoreClickListener(final SingleChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

	@Override
	public void onClick(final View view) {
		chatActivity.loadProgress.setVisibility(View.VISIBLE);
		chatActivity.loadButton.setVisibility(View.GONE);
		chatActivity.loadMoreHandler.postDelayed(new ChatRefreshRunnable(this), 2000L);
	}
}
