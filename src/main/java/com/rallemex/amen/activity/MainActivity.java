/*
 * Builds the main screen in code rather than from a layout: a fragment container filling the space
 * above a one-pixel divider and a 50dp tab bar of five text tabs, the first of which carries the
 * unread badge. onCreate must call setupViews before it creates the fragments and selects tab 0,
 * because selectTab needs containerId, tabViews and the fragments array, whose indexes match the
 * tab tags. A receiver registered in onCreate and removed in onDestroy recounts unread messages on
 * each read-state broadcast, and onResume recounts them too.
 */
package com.rallemex.amen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.contacts.FriendAddContactsActivity;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.entity.net.request.TaskGetInformActionInfo;
import com.rallemex.amen.fragment.FragBible;
import com.rallemex.amen.fragment.FragContacts;
import com.rallemex.amen.fragment.FragMessage;
import com.rallemex.amen.fragment.FragMy;
import com.rallemex.amen.fragment.FragNearby;
import com.rallemex.amen.request.RecordRequests;
import com.rallemex.amen.request.TaskRequests;
import com.rallemex.amen.service.MessageSendService;
import com.rallemex.amen.util.Logger;

/**
 * Main screen: the five tabs 消息, 通讯录, 圣经, 远方, 我 with a bottom tab bar. The message tab shows
 * the unread count. On every return to the front it asks the server for pending tasks and for new
 * Bible discussions. Activity results reach the fragments that asked through FragmentActivity.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		FragNearby.NearbyActivityCallback {

	private Fragment[] fragments;
	private TextView[] tabViews;
	private TextView unreadView;
	/**
	 * -1 means no tab is shown yet, so the first selectTab hides nothing, and a first tap on any
	 * tab is never treated as a repeat.
	 */
	private int currentTab = -1;
	private int containerId;
	private Handler handler = new Handler();
	private BroadcastReceiver messageReadReceiver = new MessageReadReceiver();

	/**
	 * 消息已读状态改变时刷新未读数
	 */
	private class MessageReadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUnreadCount();
		}
	}

	private void setupViews() {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		FrameLayout container = new FrameLayout(this);
		// The container gets a generated id because selectTab adds the fragments to it by id.
		containerId = View.generateViewId();
		container.setId(containerId);
		root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		View line = new View(this);
		line.setBackgroundColor(0xFFDDDDDD);
		root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

		LinearLayout tabBar = new LinearLayout(this);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		// Sizes are given in dp and scaled by density: at density 2.0 the bar is 100 px tall and
		// the badge 36 px square.
		root.addView(tabBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));

		String[] titles = { getString(R.string.main_message), getString(R.string.main_contacts), "圣经",
				getString(R.string.main_nearby), getString(R.string.main_my) };
		tabViews = new TextView[titles.length];
		for (int i = 0; i < titles.length; i++) {
			RelativeLayout cell = new RelativeLayout(this);
			TextView tab = new TextView(this);
			tab.setText(titles[i]);
			tab.setTextSize(15);
			tab.setGravity(Gravity.CENTER);
			// The tab's index is its tag, and onClick reads it back to pick the fragment at the
			// same index.
			tab.setTag(i);
			tab.setOnClickListener(this);
			cell.addView(tab, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			tabViews[i] = tab;
			if (i == 0) {
				unreadView = new TextView(this);
				unreadView.setTextColor(0xFFFFFFFF);
				unreadView.setTextSize(10);
				unreadView.setGravity(Gravity.CENTER);
				unreadView.setBackgroundResource(R.drawable.shape_badeview);
				unreadView.setVisibility(View.INVISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (18 * density),
						(int) (18 * density));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL);
				params.topMargin = (int) (4 * density);
				params.leftMargin = (int) (30 * density);
				cell.addView(unreadView, params);
			}
			tabBar.addView(cell, new LinearLayout.LayoutParams(0, -1, 1));
		}
		setContentView(root);
	}

	/**
	 * 切换标签页。页面在第一次显示时加入，之后只隐藏或显示，保留各自的状态和广播接收器。
	 */
	private void selectTab(int index) {
		// Tapping the tab already shown returns before any transaction is built.
		if (index == currentTab)
			return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0)
			transaction.hide(fragments[currentTab]);
		if (fragments[index].isAdded())
			transaction.show(fragments[index]);
		else
			transaction.add(containerId, fragments[index]);
		// commitAllowingStateLoss does not throw when the activity state has already been saved,
		// but the switch may then be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
		currentTab = index;
		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.font_green : R.color.font_grey));
		}
	}

	/**
	 * 刷新消息标签上的未读数
	 */
	private void refreshUnreadCount() {
		int count = 0;
		try {
			// A failed count is logged and treated as 0, which hides the badge instead of crashing
			// the screen.
			count = new MessageDao().countUnread();
		} catch (Exception e) {
			Logger.error("count unread message error", e);
		}
		if (count > 0) {
			// Counts above 99 are capped for the badge: 150 shows as 99+, and 7 shows as 7.
			unreadView.setText(count > 99 ? "99+" : String.valueOf(count));
			unreadView.setVisibility(View.VISIBLE);
		} else {
			unreadView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		selectTab((Integer) v.getTag());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
		fragments = new Fragment[] { new FragMessage(), new FragContacts(), new FragBible(), new FragNearby(),
				new FragMy() };
		selectTab(0);

		// Registered only after setupViews, so the receiver never runs before unreadView exists;
		// onDestroy unregisters it.
		registerReceiver(messageReadReceiver, new IntentFilter("wmgj.amen.action.meesage_read_change"));
		// 消息发送服务
		startService(new Intent(this, MessageSendService.class));

		// 资料填写完成后进入通讯录好友添加
		if (getIntent().getBooleanExtra("isRunFriendAddContactsActivity", false)) {
			startActivity(new Intent(this, FriendAddContactsActivity.class));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, including right after onCreate, so the badge catches
		// up with messages read on other screens.
		refreshUnreadCount();
		// app 打开或回到前台时获取任务和新的经文讨论数
		new TaskRequests(getApplicationContext()).getTasks(TaskGetInformActionInfo.CAUSE_TYPE_APP_RUN_RESUME);
		new RecordRequests(getApplicationContext(), handler).getNewDiscussNum(0);
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registerReceiver call in onCreate.
		unregisterReceiver(messageReadReceiver);
		super.onDestroy();
	}
}
