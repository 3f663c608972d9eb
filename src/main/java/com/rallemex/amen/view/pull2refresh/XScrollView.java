package com.rallemex.amen.view.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with pull-down refresh and load-more around one content view set by setContentView.
 */
public class XScrollView extends ScrollView {
	private static final float OFFSET_RADIO = 1.8f;
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private LinearLayout contentLayout;
	private XHeaderView headerView;
	private XFooterView footerView;
	private XScrollViewListener listener;
	private float lastY = -1;
	private float pullUpDistance;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean autoLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;

	public interface XScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		headerView = new XHeaderView(context);
		layout.addView(headerView);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(contentLayout, new LinearLayout.LayoutParams(-1, -2));
		footerView = new XFooterView(context);
		footerView.setVisibility(View.GONE);
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		layout.addView(footerView, new LinearLayout.LayoutParams(-1, -2));
		addView(layout, new LayoutParams(-1, -2));
	}

	public void setContentView(View content) {
		contentLayout.removeAllViews();
		contentLayout.addView(content, new LinearLayout.LayoutParams(-1, -2));
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable)
			headerView.setVisibleHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerView.setState(XFooterView.STATE_NORMAL);
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void setIXScrollViewListener(XScrollViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerView.setState(XHeaderView.STATE_NORMAL);
			headerView.setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setState(XFooterView.STATE_NORMAL);
		}
	}

	public void updateRefreshTime() {
		headerView.updateTime();
	}

	private void startRefresh() {
		refreshing = true;
		headerView.setState(XHeaderView.STATE_REFRESHING);
		headerView.setVisibleHeight(headerView.refreshHeight);
		if (listener != null)
			listener.onRefresh();
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing)
			return;
		loading = true;
		footerView.setState(XFooterView.STATE_LOADING);
		if (listener != null)
			listener.onLoadMore();
	}

	private boolean atBottom() {
		return getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (autoLoadEnable && t > oldt && atBottom())
			startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1)
			lastY = ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getScrollY() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				headerView.setVisibleHeight((int) (headerView.getVisibleHeight() + deltaY / OFFSET_RADIO));
				headerView.setState(headerView.getVisibleHeight() > headerView.refreshHeight
						? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
				return true;
			}
			if (pullLoadEnable && !loading && atBottom() && deltaY < 0) {
				pullUpDistance -= deltaY / OFFSET_RADIO;
				footerView.setState(pullUpDistance > PULL_LOAD_MORE_DELTA
						? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && headerView.getVisibleHeight() > 0) {
				if (pullRefreshEnable && headerView.getVisibleHeight() > headerView.refreshHeight) {
					startRefresh();
				} else {
					headerView.setState(XHeaderView.STATE_NORMAL);
					headerView.setVisibleHeight(0);
				}
			}
			if (pullUpDistance > PULL_LOAD_MORE_DELTA)
				startLoadMore();
			pullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
