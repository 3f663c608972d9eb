/*
 * Registered by PhotoTool for each instance; its onResult does nothing, so album results get no
 * handling from it.
 */
package com.rallemex.amen.view.chattool;

import android.content.Intent;

class PhotoResultListener implements ChatToolPanel.ActivityResultListener {
    final PhotoTool photoTool;
    
     PhotoResultListener(PhotoTool photoTool) {
        this.photoTool = photoTool;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
    }
}
