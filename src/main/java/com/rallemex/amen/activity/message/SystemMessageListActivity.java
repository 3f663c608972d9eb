/*
 * Shows system news items in a pull-to-refresh list, first from the local NewsDao and then
 * refreshed through LocalRecordRequests. Pull-down and retry reset the page and request UPDATE;
 * pull-up requests PAGE_DOWN. Each request is posted to the handler as a
 * SystemMessageLoadRunnable. The reply comes back to handleMessage, which replaces or appends
 * items, updates paging and toggles the empty view. A tapped item opens WebActivity with its
 * title, URL and id.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.system.WebActivity;
import com.rallemex.amen.adapter.NewsAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.dao.NewsDao;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.message.AMNews;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.LocalRecordRequests;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.view.pull2refresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class SystemMessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {

	@ControlInjection(R.id.top_name)
	private TextView topName;
	@ControlInjection(R.id.top_left)
	private TextView topLeft;
	@ControlInjection(R.id.nearbyList)
	private XListView newsListView;
	@ControlInjection(R.id.empty)
	private LinearLayout emptyView;
	/**
	 * Package-visible so that SystemMessageLoadRunnable can call it with the paging fields.
	 */
	LocalRecordRequests systemMessageRequests;
	private NewsDao messageDataSource;
	private NewsAdapter messageAdapter;
	private Session session;
	/**
	 * totalPage and currentPage are read from each reply and sent with the next request; a
	 * totalPage of 0 means the reply had no paging info.
	 */
	int totalPage = 0;
	int currentPage = 0;
	private List<AMNews> messageList = new ArrayList<AMNews>();
	/**
	 * While set, requestMessages drops new requests; handleMessage clears it, so at most one
	 * request waits at a time.
	 */
	private boolean isLoading = false;
	
	private void requestMessages(DataGetType type) {
		if (isLoading) {
			return;
		}
		// Posted rather than run directly, so the fetch starts on a later pass of the handler's
		// looper, after the flag below is set.
		handler.post(new SystemMessageLoadRunnable(this, type));
		isLoading = true;
	}
	
	private void initViews() {
		topLeft.setVisibility(View.VISIBLE);
		topName.setText(session.getSessionName());
		newsListView.setOnItemClickListener(this);
		newsListView.setPullRefreshEnable(true);
		newsListView.setPullLoadEnable(true);
		newsListView.setAutoLoadEnable(false);
		newsListView.setXListViewListener(this);
		newsListView.updateRefreshTime();
		topLeft.setOnClickListener(new SystemMessageCloseListener(this));
	}
	
	private void initAdapter() {
		messageList = messageDataSource.listNews();
		messageAdapter = new NewsAdapter(this, messageList);
		newsListView.setAdapter(messageAdapter);
	}
	
	private void stopRefreshing() {
		newsListView.stopRefresh();
		newsListView.stopLoadMore();
		newsListView.updateRefreshTime();
	}
	
	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the UPDATE request start from the first page.
		currentPage = 0;
		requestMessages(DataGetType.UPDATE);
		// The refresh indicators stop at once, before the posted request has answered.
		stopRefreshing();
	}
	
	@Override
	public void onLoadMore() {
		requestMessages(DataGetType.PAGE_DOWN);
		stopRefreshing();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}
		switch (msg.what) {
		case 1179:
			totalPage = msg.getData().getInt("totalPage");
			currentPage = msg.getData().getInt("currentPage");
			messageList = (List<AMNews>) msg.getData().getSerializable("newsList");
			String dataGetType = msg.getData().getString("dataGetType");
			// UPDATE passes true to updateNews and PAGE_DOWN passes false. Any other type leaves
			// the adapter alone but still goes through the paging and empty-view steps.
			if (dataGetType.equals(DataGetType.UPDATE.getType())) {
				messageAdapter.updateNews(messageList, true);
			} else if (dataGetType.equals(DataGetType.PAGE_DOWN.getType())) {
				messageAdapter.updateNews(messageList, false);
			}
			if (totalPage == 0) {// 没有分页信息
				newsListView.setPullLoadEnable(false);
			} else {
				// For example, totalPage 3 with currentPage 3 turns pull-up off, while currentPage
				// 2 keeps it on.
				if (totalPage == currentPage) { // 已是最后一页
					newsListView.setPullLoadEnable(false);
				} else {
					newsListView.setPullLoadEnable(true);
				}
			}
			// Only an empty UPDATE reply shows the empty view, and tapping it retries as a
			// refresh; an empty PAGE_DOWN reply hides the empty view and keeps the existing rows.
			if (messageList.isEmpty() && dataGetType.equals(DataGetType.UPDATE.getType())) {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setOnClickListener(new SystemMessageRetryListener(this));
			} else {
				emptyView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// Cleared for every message, including what codes other than 1179, so any message lets the
		// next request through.
		isLoading = false;
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmessage_list);
		isLoading = false;
		systemMessageRequests = new LocalRecordRequests(this, handler);
		messageDataSource = new NewsDao();
		// The intent must carry a Session under "session" before initViews reads its name.
		session = (Session) getIntent().getSerializableExtra("session");
		initViews();
		// Local rows are shown first; the UPDATE request comes after.
		initAdapter();
		requestMessages(DataGetType.UPDATE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is taken from the parent's adapter, not from messageList.
		AMNews message = (AMNews) parent.getAdapter().getItem(position);
		Intent i = IntentManager.createIntent(this, WebActivity.class);
		i.putExtra("activityName", message.getNewsTotle());
		i.putExtra("url", message.getNewsUrl());
		i.putExtra("newsId", message.getNewsId());
		startActivity(i);
	}
}
