package com.rallemex.amen.activity.message;

import android.view.MotionEvent;
import android.view.View;

import com.rallemex.amen.util.ViewUtils;

/**
 * 触摸时滑向底部并收起面板
 */
class ChatBottomTouchListener implements View.OnTouchListener {

    final SingleChatActivity chatActivity;

    ChatBottomTouchListener(final SingleChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

    @Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Only ACTION_DOWN counts, so the jump to the last row happens once per gesture. The
        // panels are hidden on every event.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            chatActivity.messageListView.setSelection(chatActivity.messageListView.getCount() - 1);
        ViewUtils.hide(chatActivity.pluginBox);
        chatActivity.messageSender.hidePluginBox();
        // Returning false lets the touched view handle the event as well.
        return false;
    }
}
