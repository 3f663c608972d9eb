/*
 * On the first touch of a gesture, jumps the message list to its last row. It returns false, so
 * scrolling and clicks still reach the list.
 */
package com.rallemex.amen.activity.message;

import android.view.MotionEvent;
import android.view.View;

class ChatListTouchListener implements View.OnTouchListener {

    final SingleChatActivity chatActivity;

    ChatListTouchListener(final SingleChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

    @Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            chatActivity.messageListView.setSelection(chatActivity.messageListView.getCount() - 1);
        return false;
    }
}
