/*
 * Runs for any dispatched result, whatever its request code: it clears the panel's container views
 * and closes every tool. LocationTool registers it when built.
 */
package com.rallemex.amen.view.chattool;

import android.content.Intent;

import com.rallemex.amen.util.ViewUtils;

class LocationResultListener implements ChatToolPanel.ActivityResultListener {
    final LocationTool locationTool;
    final ChatToolPanel host;
    
     LocationResultListener(LocationTool locationTool, ChatToolPanel host) {
        this.locationTool = locationTool;
        this.host = host;
    }

    @Override
        public void onResult(int requestCode, int resultCode, Intent data) {
            ViewUtils.clearViews(host.getContainer());
            host.closeAll();
        }
}
