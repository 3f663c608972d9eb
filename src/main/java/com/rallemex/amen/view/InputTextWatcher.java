/*
 * Swaps the send and voice buttons as the input text changes. Non-empty text shows send and hides
 * the voice switch, and empty or null text does the reverse. Only onTextChanged acts; the other
 * two callbacks are empty.
 */
package com.rallemex.amen.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.rallemex.amen.R;
import com.rallemex.amen.util.StringHelper;

class InputTextWatcher implements TextWatcher {
    final MessageSender sender;

    InputTextWatcher(MessageSender sender) {
        this.sender = sender;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 文本框非空时隐藏掉语音按钮显示发送按钮
        Button buttonToVoiceModel = (Button) sender.rootView.findViewById(R.id.btn_switch_to_voice);
        // Both buttons are looked up again on every change, the voice button from rootView and the
        // send button from the sender itself.
        Button buttonSend = (Button) sender.findViewById(R.id.btn_send);
        if (s != null && StringHelper.isNotEmpty(s.toString())) {
            buttonSend.setVisibility(View.VISIBLE);
            buttonToVoiceModel.setVisibility(View.GONE);
        } else {
            buttonSend.setVisibility(View.GONE);
            buttonToVoiceModel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
