/*
 * A grey centred text line whose wording tracks the load-more state: normal, ready to release, or
 * loading.
 */
package com.rallemex.amen.view.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Load-more footer shared by XListView and XScrollView.
 */
class XFooterView extends TextView {
	/**
	 * The state values must match the constants used by the code that calls setState.
	 */
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	XFooterView(Context context) {
		super(context);
		int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		setGravity(Gravity.CENTER);
		setTextColor(Color.GRAY);
		// Starts with the normal prompt, so the footer reads correctly before any touch.
		setState(STATE_NORMAL);
	}

	void setState(int state) {
		switch (state) {
		case STATE_NORMAL:
			setText("查看更多");
			break;
		case STATE_READY:
			setText("松开载入更多");
			break;
		case STATE_LOADING:
			setText("正在加载...");
			break;
		}
	}
}
