/*
 * Touch listener that selects the last message row, getCount() - 1, when a touch starts
 * (ACTION_DOWN) and never consumes the event.
 */
package com.rallemex.amen.activity.group;

import android.view.MotionEvent;
import android.view.View;

class ScrollToEndTouchListener implements View.OnTouchListener {

    final GroupChatActivity activity;
    ScrollToEndTouchListener(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.messageListView.setSelection(activity.messageListView.getCount() - 1);
        }
        return false;
    }
}
