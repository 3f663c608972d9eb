/*
 * Wraps one content view between the pull header and the load-more footer in a single vertical
 * column, which is the only child this scroll view holds. Touches go to PullControl first, along
 * with whether the view is scrolled to its top and to its bottom. They fall through to normal
 * scrolling when PullControl does not take them. Scrolling down onto the bottom starts a load when
 * auto-load is on. The setters hand flags and the listener to PullControl, and setPullLoadEnable
 * also shows or hides the footer.
 */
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
	private final LinearLayout contentLayout;
	private final PullControl pull;

	public interface XScrollViewListener extends XListView.XListViewListener {
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullControl(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pull.headerView);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The footer starts hidden; only setPullLoadEnable(true) shows it.
		pull.footerView.setVisibility(View.GONE);
		layout.addView(pull.footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setContentView(View content) {
		// Clearing first keeps exactly one content view, so a second call replaces the first.
		contentLayout.removeAllViews();
		contentLayout.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
		pull.setPullLoadEnable(enable);
	}

	public void setAutoLoadEnable(boolean enable) {
		pull.autoLoadEnable = enable;
	}

	public void setIXScrollViewListener(XScrollViewListener listener) {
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

	private boolean atBottom() {
		// Compares the visible bottom edge with the column's height: scrollY 600 plus a height of
		// 800 reaches a 1400-pixel column, so this is true.
		return getScrollY() + getHeight() >= getChildAt(0).getHeight();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only downward scrolls (t > oldt) that reach the bottom start a load, so scrolling back
		// up at the end does not.
		if (pull.autoLoadEnable && t > oldt && atBottom())
			pull.startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pull.onTouchEvent(ev, getScrollY() == 0, atBottom()) || super.onTouchEvent(ev);
	}
}
