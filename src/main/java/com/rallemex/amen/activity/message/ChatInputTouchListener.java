/*
 * Touch handler that hides the soft keyboard for messageEdit's window and collapses the plugin box
 * through both ViewUtils and the message sender. It returns false, so the touched view still gets
 * the event.
 */
package com.rallemex.amen.activity.message;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rallemex.amen.util.ViewUtils;

class ChatInputTouchListener implements View.OnTouchListener {

    final SingleChatActivity chatActivity;

    ChatInputTouchListener(final SingleChatActivity chatactivity) {
        super();
        chatActivity = chatactivity;
    }

	@Override
	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		InputMethodManager inputmethodmanager = (InputMethodManager) chatActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 sets no restriction, so the keyboard is hidden even if the user opened it
		// explicitly.
		inputmethodmanager.hideSoftInputFromWindow(chatActivity.messageEdit
				.getWindowToken(), 0);
		ViewUtils.hide(chatActivity.pluginBox);
		chatActivity.messageSender.hidePluginBox();
		return false;
	}
}
