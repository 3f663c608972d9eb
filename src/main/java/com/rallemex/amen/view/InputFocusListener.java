/*
 * Hides the plugin box whenever the input's focus changes, whether it gains or loses focus.
 */
package com.rallemex.amen.view;

import android.view.View;

import com.rallemex.amen.util.ViewUtils;

class InputFocusListener implements View.OnFocusChangeListener {
    final MessageSender sender;

    InputFocusListener(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ViewUtils.hide(sender.pluginBox);
    }
}
