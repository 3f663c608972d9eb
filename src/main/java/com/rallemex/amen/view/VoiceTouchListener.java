/*
 * Passes every touch on its view to the sender's onRecordTouch. Returning true consumes the event,
 * so the later move and up events keep arriving.
 */
package com.rallemex.amen.view;

import android.view.MotionEvent;
import android.view.View;

class VoiceTouchListener implements View.OnTouchListener {
    final MessageSender sender;

    VoiceTouchListener(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        sender.onRecordTouch(event);
        return true;
    }
}
