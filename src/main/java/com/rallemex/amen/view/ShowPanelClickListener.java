/*
 * Opens the emoji panel. It switches to text mode, hides the soft keyboard if the input method
 * manager reports it active, and shows the plugin box if it is not visible. Last, it opens the
 * EmojiTool, looked up in the face panel by its class name.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rallemex.amen.util.ViewUtils;
import com.rallemex.amen.view.chattool.EmojiTool;

class ShowPanelClickListener implements View.OnClickListener {
    final MessageSender sender;

    ShowPanelClickListener(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void onClick(View v) {
        sender.showTextMode();
        InputMethodManager inputMethodManager = (InputMethodManager) sender.context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(sender.rootView.getWindowToken(), 0);
        }

        boolean show = sender.pluginBox.getVisibility() != View.VISIBLE;
        if (show) {
            ViewUtils.showView(sender.pluginBox);
        }
        sender.facePanel.getTool(EmojiTool.class.getName()).open();
    }
}
