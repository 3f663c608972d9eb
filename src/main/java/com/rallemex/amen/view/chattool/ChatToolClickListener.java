/*
 * Forwards a click on a tool's grid tile to that tool's open(), as attached in ChatTool.setup().
 */
package com.rallemex.amen.view.chattool;

import android.view.View;

class ChatToolClickListener implements View.OnClickListener {
    final ChatTool tool;
    
    ChatToolClickListener(ChatTool tool) {
        this.tool = tool;
    }
    
    @Override
    public void onClick(View v) {
        tool.open();
    }
    
    
}
