package com.rallemex.amen.view.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down refresh (header) and load-more (footer: pull up at the end, tap, or
 * reach the end with auto load).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	/** 拖动阻尼 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过该距离松开即加载 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private XHeaderView headerView;
	private XFooterView footerView;
	private XListViewListener listener;
	private float lastY = -1;
	private float pullUpDistance;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = false;
	private boolean autoLoadEnable = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean footerAdded = false;

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new XHeaderView(context);
		addHeaderView(headerView, null, false);
		footerView = new XFooterView(context);
		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable)
			headerView.setVisibleHeight(0);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// The footer is in the list only while load-more is enabled.
		if (enable && !footerAdded)
			addFooterView(footerView, null, false);
		else if (!enable && footerAdded)
			removeFooterView(footerView);
		footerAdded = enable;
		footerView.setState(XFooterView.STATE_NORMAL);
	}

	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void setXListViewListener(XListViewListener listener) {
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
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
				headerView.setVisibleHeight((int) (headerView.getVisibleHeight() + deltaY / OFFSET_RADIO));
				headerView.setState(headerView.getVisibleHeight() > headerView.refreshHeight
						? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
				setSelection(0);
				return true;
			}
			if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
