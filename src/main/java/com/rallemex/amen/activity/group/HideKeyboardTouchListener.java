/*
 * Touch listener for the chat screen that hides the soft keyboard and the plugin box on every
 * touch event, whatever its action.
 */
package com.rallemex.amen.activity.group;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rallemex.amen.util.ViewUtils;

class HideKeyboardTouchListener implements View.OnTouchListener {

    final GroupChatActivity activity;
    HideKeyboardTouchListener(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from messageEditText, the view whose input method is being
        // closed.
        inputMethodManager.hideSoftInputFromWindow(activity.messageEditText.getWindowToken(), 0);
        ViewUtils.hide(activity.pluginBox);
        activity.messageSender.hidePluginBox();
        // Returning false leaves the touch unconsumed, so the touched view still handles it.
        return false;
    }
}
