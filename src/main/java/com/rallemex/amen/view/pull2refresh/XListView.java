/*
 * A ListView that hands its touches and its pull state to a PullControl. The header is added once
 * in the constructor. The footer is added or removed with the load-more setting. Callers get
 * onRefresh and onLoadMore and must call stopRefresh or stopLoadMore when done.
 */
package com.rallemex.amen.view.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-down refresh (header) and load-more (footer: pull up at the end, tap, or
 * reach the end with auto load).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final PullControl pull;
	private boolean footerAdded = false;

	public interface XListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullControl(context);
		// The header is not selectable, so pulling it open never selects a row.
		addHeaderView(pull.headerView, null, false);
		// super is used so the list registers itself as the scroll listener to watch for idle at
		// the end.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		// The footer is in the list only while load-more is enabled.
		if (enable && !footerAdded)
			addFooterView(pull.footerView, null, false);
		else if (!enable && footerAdded)
			removeFooterView(pull.footerView);
		// Kept in step with the add and remove above, so repeated calls never add the footer
		// twice.
		footerAdded = enable;
		pull.setPullLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		pull.autoLoadEnable = enable;
	}

	public void setXListViewListener(XListViewListener listener) {
		pull.listener = listener;
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	public void updateRefreshTime() {
		pull.headerView.updateTime();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// getCount includes the header and footer, so atBottom means the footer itself (or the
		// last row) is visible.
		if (pull.onTouchEvent(ev, getFirstVisiblePosition() == 0, getLastVisiblePosition() == getCount() - 1)) {
			// While the header is growing the event is consumed and the list is pinned to its top,
			// so it does not scroll as well.
			setSelection(0);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto load fires once scrolling stops with the last item shown; startLoadMore ignores it
		// while load-more is off or a load or refresh is running.
		if (pull.autoLoadEnable && scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			pull.startLoadMore();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
