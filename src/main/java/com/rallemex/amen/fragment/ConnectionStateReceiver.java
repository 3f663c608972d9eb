/*
 * Receiver that shows connection-state broadcasts in the message fragment's title view. The
 * success, failure and connecting states use black text, and an unavailable network uses red text.
 * Actions it does not recognise leave the title unchanged.
 */
package com.rallemex.amen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.rallemex.amen.R;

class ConnectionStateReceiver extends BroadcastReceiver {

	final FragMessage fragment;

	ConnectionStateReceiver(FragMessage fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// While the title view is null the broadcast does nothing, so no text or colour is set.
		if (fragment.topName != null) {
			if (intent.getAction().equals("wmgj.amen.action.CONNECTION_SUCCESS")) {
				fragment.topName.setTextColor(fragment.getResources().getColor(R.color.font_black));
				fragment.topName.setText("消息");
			} else if (intent.getAction().equals("wmgj.amen.action.CONNECTION_FAILED")) {
				fragment.topName.setTextColor(fragment.getResources().getColor(R.color.font_black));
				fragment.topName.setText("消息(未连接)");
			} else if (intent.getAction().equals("wmgj.amen.action.CONNECTION_LINGING")) {
				fragment.topName.setTextColor(fragment.getResources().getColor(R.color.font_black));
				fragment.topName.setText("正在连接...");
			} else if (intent.getAction().equals("wmgj.amen.action.CONNECTION_UNAVAILABLE")) {
				fragment.topName.setTextColor(Color.RED);
				fragment.topName.setText("网络连接异常");
			}
		}
	}
}
