/*
 * A header whose visible part is an inner container with an adjustable height, starting at 0. The
 * hint and time texts sit at a fixed refreshHeight at the container's bottom, so a growing height
 * reveals them from their lower edge. setState changes only the hint; updateTime stamps the time
 * line.
 */
package com.rallemex.amen.view.pull2refresh;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh header shared by XListView and XScrollView: a hint and the last refresh time.
 * Its visible height follows the finger.
 */
class XHeaderView extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	/** 超过该高度松开即刷新 */
	final int refreshHeight;
	private final LinearLayout content;
	private final TextView hintView;
	private final TextView timeView;

	XHeaderView(Context context) {
		super(context);
		// This is 60dp in pixels; pulling past it and releasing starts a refresh.
		refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		hintView = new TextView(context);
		hintView.setTextColor(Color.GRAY);
		hintView.setText("下拉刷新");
		texts.addView(hintView);
		timeView = new TextView(context);
		timeView.setTextColor(Color.GRAY);
		timeView.setTextSize(12);
		texts.addView(timeView);
		// The outer view wraps content; the visible part is the container's height, which starts at 0.
		content = new LinearLayout(context);
		// Bottom gravity keeps the texts against the lower edge, so they slide into view as the
		// pull grows.
		content.setGravity(Gravity.BOTTOM);
		// The texts keep the full refreshHeight even while the container is shorter, so they are
		// clipped, not squashed.
		content.addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, refreshHeight));
		// A height of 0 hides the header until a pull.
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	void setState(int state) {
		switch (state) {
		case STATE_NORMAL:
			hintView.setText("下拉刷新");
			break;
		case STATE_READY:
			hintView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			hintView.setText("正在加载...");
			break;
		}
	}

	void setVisibleHeight(int height) {
		LayoutParams params = (LayoutParams) content.getLayoutParams();
		// The value is clamped at 0, because an upward drag can push the computed height below
		// zero.
		params.height = Math.max(0, height);
		content.setLayoutParams(params);
	}

	int getVisibleHeight() {
		// Reads back the layout height set by setVisibleHeight, not the measured height.
		return content.getLayoutParams().height;
	}

	void updateTime() {
		// Shows month, day and time, for example 05-03 14:07, after a fixed label.
		timeView.setText("最近更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}
}
