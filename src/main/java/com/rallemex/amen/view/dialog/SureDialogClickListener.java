/*
 * Dismisses its SureDialog on click; SureDialog attaches it to the cancel button only.
 */
package com.rallemex.amen.view.dialog;

import android.view.View;

class SureDialogClickListener implements View.OnClickListener {
    final SureDialog dialog;
    
    SureDialogClickListener(SureDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
