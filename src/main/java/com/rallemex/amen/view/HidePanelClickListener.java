/*
 * Hides the soft keyboard through the edit text's window token, makes the plugin box visible if it
 * was not, closes every tool in the face panel, and switches from voice mode back to text mode.
 * The plugin box is only ever shown here, never hidden, so repeated clicks leave it open.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rallemex.amen.util.ViewUtils;

class HidePanelClickListener implements View.OnClickListener {
    final MessageSender sender;

    HidePanelClickListener(MessageSender sender) {
        super();
        this.sender = sender;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputManager = (InputMethodManager) sender.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(sender.messageEditText.getWindowToken(), 0);

        // 如果pluginbox 没显示则显示
        boolean show = sender.pluginBox.getVisibility() != View.VISIBLE;
        if (show)
            ViewUtils.showView(sender.pluginBox);
        sender.facePanel.closeAll();
        if (sender.voiceMode)
            sender.showTextMode();
    }
}
