package com.rallemex.amen.view.pull2refresh;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pull-down refresh (header) and load-more (footer: pull up at the end, tap, or reach the end with auto load) as
 * XListView and XScrollView both offer them; each view places the header and footer and says where the finger is.
 */
class PullControl {
	/** 拖动阻尼 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过该距离松开即加载 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	final XHeaderView headerView;
	final XFooterView footerView;
	XListView.XListViewListener listener;
	boolean autoLoadEnable = false;
	private float lastY = -1;
	private float pullUpDistance;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;

	PullControl(Context context) {
		headerView = new XHeaderView(context);
		footerView = new XFooterView(context);
		footerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable)
			headerView.setVisibleHeight(0);
	}

	void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setState(XFooterView.STATE_NORMAL);
	}

	void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerView.setState(XHeaderView.STATE_NORMAL);
			headerView.setVisibleHeight(0);
		}
	}

	void stopLoadMore() {
		if (loading) {
			loading = false;
			footerView.setState(XFooterView.STATE_NORMAL);
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerView.setState(XHeaderView.STATE_REFRESHING);
		headerView.setVisibleHeight(headerView.refreshHeight);
		if (listener != null)
			listener.onRefresh();
	}

	void startLoadMore() {
		if (!pullLoadEnable || loading || refreshing)
			return;
		loading = true;
		footerView.setState(XFooterView.STATE_LOADING);
		if (listener != null)
			listener.onLoadMore();
	}

	/**
	 * Follows the finger: a pull down at the top opens the header (true: the view must not scroll), a pull up at the
	 * end readies the footer; letting go refreshes or loads when pulled far enough.
	 */
	boolean onTouchEvent(MotionEvent ev, boolean atTop, boolean atBottom) {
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
			if (pullRefreshEnable && !refreshing && atTop && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				headerView.setVisibleHeight((int) (headerView.getVisibleHeight() + deltaY / OFFSET_RADIO));
				headerView.setState(headerView.getVisibleHeight() > headerView.refreshHeight
						? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
				return true;
			}
			if (pullLoadEnable && !loading && atBottom && deltaY < 0) {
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
		return false;
	}
}
