package com.rallemex.amen.activity.message;

import android.view.MotionEvent;
import android.view.View;

/**
 * 聊天界面滑向底部
 */
class ChatScrollDownTouchListener implements View.OnTouchListener {

    final SingleChatActivity chatActivity;

    ChatScrollDownTouchListener(final SingleChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

    @Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Only ACTION_DOWN counts, so this jumps to the last row once per gesture. Returning false
        // leaves the touch to the view.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            chatActivity.messageListView.setSelection(chatActivity.messageListView.getCount() - 1);
        return false;
    }
}
