/*
 * Progress dialog for voice recording whose layout holds one volume image; setVolume swaps that
 * image by level.
 */
package com.rallemex.amen.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.rallemex.amen.R;

/**
 * 录音弹出框
 *
 */
public class VoiceRecordDialog extends ProgressDialog {
    private ImageView volumeView;

    public VoiceRecordDialog(Context context) {
        super(context);
    }

    public void setVolume(double value) {
        int resources[] = {
            R.mipmap.amp1, R.mipmap.amp2,
            R.mipmap.amp3, R.mipmap.amp4, R.mipmap.amp5,
            R.mipmap.amp6
        };
        // Each image covers a band of 2 units, rounded up. Value 0 gives index 0 (amp1), 3 gives
        // ceil(1.5) = 2 (amp3), and anything above 10 gives 6 or more, shown as amp7.
        int index = (int) Math.ceil(value / 2);
        if (index >= resources.length) {
            volumeView.setImageResource(R.mipmap.amp7);
        }
        else
            volumeView.setImageResource(resources[index]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_rcd_hint_window);
        // volumeView is set only here, so setVolume works only after onCreate has run.
        volumeView = (ImageView) findViewById(R.id.volume);

    }
}
