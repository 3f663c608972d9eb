/*
 * Reads the recorder's amplitude, stores it as the sender's latest volume and shows it in the
 * record dialog. It then reposts itself for 300 ms later, so it keeps polling until it is removed
 * from the handler.
 */
package com.rallemex.amen.view;

import android.os.Handler;

import com.rallemex.amen.util.Logger;

class AmplitudePollTask implements Runnable {
    final MessageSender sender;
    final Handler handler;

    AmplitudePollTask(MessageSender sender, Handler handler) {
        this.sender = sender;
        this.handler = handler;
    }

    @Override
    public void run() {
        double volume = sender.recorder.getAmplitude();
        Logger.d("amp" + volume);
        sender.maxVolume = volume;
        sender.recordDialog.setVolume(volume);
        handler.postDelayed(this, 300);
    }
}
