/*
 * Touch listener that jumps the message list to its last row on ACTION_DOWN. On every touch event
 * it also hides the plugin box.
 */
package com.rallemex.amen.activity.group;

import android.view.MotionEvent;
import android.view.View;

import com.rallemex.amen.util.ViewUtils;

class ScrollToBottomTouchListener implements View.OnTouchListener {

    final GroupChatActivity activity;
    ScrollToBottomTouchListener(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This selects index getCount() - 1, so a list of 50 rows selects row 49.
            activity.messageListView.setSelection(activity.messageListView.getCount() - 1);
        }
        ViewUtils.hide(activity.pluginBox);
        activity.messageSender.hidePluginBox();
        // Returning false leaves the touch for the list to handle normally.
        return false;
    }
}
