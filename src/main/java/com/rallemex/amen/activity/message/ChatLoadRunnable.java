/*
 * Loads more messages into the activity and swaps the progress view back for the load button. It
 * then refreshes the adapter and selects the row whose index equals loadedMessages' size; for
 * example, 20 loaded messages select row 20.
 */
package com.rallemex.amen.activity.message;

import android.view.View;

class ChatLoadRunnable implements Runnable {

    final SingleChatActivity chatActivity;

    ChatLoadRunnable(final SingleChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

	@Override
	public void run() {
		chatActivity.loadMoreMessages();
		chatActivity.loadButton.setVisibility(View.VISIBLE);
		chatActivity.loadProgress.setVisibility(View.GONE);
		chatActivity.adapter.notifyDataSetChanged();
		chatActivity.messageListView.setSelection(chatActivity.loadedMessages
				.size());
	}
}
