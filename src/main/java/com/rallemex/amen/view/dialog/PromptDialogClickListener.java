/*
 * Dismisses its PromptDialog on click; PromptDialog attaches it to the sure button.
 */
package com.rallemex.amen.view.dialog;

import android.view.View;

class PromptDialogClickListener implements View.OnClickListener {
    final PromptDialog dialog;
    
     PromptDialogClickListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
