/*
 * Lists nearby users in a pull-to-refresh XListView and shows a guide about background
 * notification settings. On the first view creation it binds the views, registers a receiver for
 * friend updates, builds the adapter from locally stored users for the saved nearby entries, and
 * requests an update. Requests are posted to the Handler and guarded by loadingInProgress. A 1177
 * reply carries the page numbers, the user list and the fetch type, which handleMessage uses to
 * update the adapter and the paging state. Tapping a row opens that user's profile.
 */
package com.rallemex.amen.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.system.WebActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.adapter.NearbyUserAdapter;
import com.rallemex.amen.application.AmenApplication;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.config.HttpCode;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.group.Nearby;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.GroupRequests;
import com.rallemex.amen.store.NearbyDao;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.view.dialog.SureDialog;
import com.rallemex.amen.view.pull2refresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class FragNearby extends Fragment implements Handler.Callback, View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.XListViewListener {
	private View rootView;
	/** 线程管理器 */
	private Handler handler;
	/** 加载动画 */
	private PromptDialog loadingDialog;
	/** 远方广播适配器 */
	NearbyUserAdapter nearbyAdapter;
	/** 远方开头字列表 */
	private XListView nearbyListView;
	private LinearLayout emptyView;
	/** 用户数据管理器 */
	private UserDao userDataSource;
	/** 远方广播数据管理器 */
	private NearbyDao nearbyDataSource;
	/** 当前的远方广播 */
	private List<Nearby> nearbyList;
	/** 远方开头字检索器 */
	GroupRequests nearbyRequests;

	/** 远方广播回调接口 */
	private NearbyActivityCallback callback;

	/** 总页数 */
	int totalPage = 0;
	/** 当前页数 */
	int currentPage = 0;
	/**
	 * Adapter rows: at first the stored users for each nearby entry, then the user list from each
	 * 1177 reply.
	 */
	private List<User> users = new ArrayList<User>();
	/*** 服务器刷新状态 ***/
	private boolean loadingInProgress = false;
	/** 设置提示 */
	private String settingsTip = "";
	/**
	 * Set by the brand check in onCreateView; it decides the guide's button text and whether its
	 * cancel button stays visible.
	 */
	private boolean needsSettingsLink = false;
	/**
	 * Created with the fragment, registered in registerFriendReceiver and unregistered in
	 * onDestroy.
	 */
	BroadcastReceiver friendUpdateReceiver = new FriendUpdateReceiver(this);

	/**
	 * Fragment 回调接口
	 */
	public interface NearbyActivityCallback {

	}

	/**
	 * 注册广播接收器
	 */
	private void registerFriendReceiver() {
		// Only friend_update is filtered, and registration goes through the activity, so the
		// fragment must be attached.
		IntentFilter filter = new IntentFilter();
		filter.addAction("wmgj.amen.action.friend_update");
		getActivity().registerReceiver(friendUpdateReceiver, filter);
	}

	/**
	 * 绑定控件
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		/** 顶部栏目控件 ***/
		TextView topName = (TextView) view.findViewById(R.id.top_name);
		TextView topRightView = (TextView) view.findViewById(R.id.top_right);

		topRightView.setOnClickListener(this);

		topName.setText(getString(R.string.main_nearby)); 
		topRightView.setVisibility(View.VISIBLE);
		topRightView.setText(getString(R.string.heresy));
		topRightView.setOnClickListener(this);

		/** 列表控件 ***/
		nearbyListView = (XListView) view.findViewById(R.id.nearbyList);
		emptyView = (LinearLayout) view.findViewById(R.id.empty);
		nearbyListView.setOnItemClickListener(this);
		nearbyListView.setPullRefreshEnable(true);
		nearbyListView.setPullLoadEnable(true);
		// Loading the next page needs an explicit pull-up, because automatic loading at the end of
		// the list is off.
		nearbyListView.setAutoLoadEnable(false);
		nearbyListView.setXListViewListener(this);
		nearbyListView.updateRefreshTime(); 
	}

	/**
	 * 请求数据，加载中时不重复请求
	 * 
	 * @param type
	 *            UPDATE，下拉刷新，PAGE_DOWN,上拉刷新分页
	 */
	private void requestData(DataGetType type) {
		// While a request is running, further refresh or load-more calls are dropped. The flag is
		// cleared in handleMessage after any message and in each onCreateView.
		if (!loadingInProgress) {
			// The runnable runs in a later Handler turn, so the flag is already set when it
			// starts.
			handler.post(new DataLoadRunnable(this, type));
			loadingInProgress = true;
		}
	}

	private void showNotificationGuide(boolean needLink) {
		final SureDialog dialog = new SureDialog(getActivity());
		dialog.showPrompt("开启通知栏消息通知", settingsTip);
		// With a link, both buttons stay and confirm reads as going to settings. Without one, only
		// a confirm button remains, and the cancel button and its divider are hidden.
		if (needLink) {
			dialog.getSureView().setText("前往设置");
		} else {
			dialog.getSureView().setText("确定");
			dialog.getCancelView().setVisibility(View.GONE);
			dialog.getLineView().setVisibility(View.GONE);
		}
		// The check box is shown in both modes.
		dialog.getCheckBox().setVisibility(View.VISIBLE);
		dialog.getSureView().setOnClickListener(
				new WirelessSettingsClickListener(this, dialog, needLink));
		dialog.getCancelView().setOnClickListener(
				new SettingsToggleClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * 初始化远方开头字适配器
	 */
	private void setupAdapter() {
		// 当前的远方开头字列表
		nearbyList = nearbyDataSource.listNearby();		 
	    // One user lookup by uid for each stored nearby entry, so the rows follow the stored
	    // nearby order.
	    for (Nearby nearby : nearbyList) {
			User user = userDataSource.findUser(String.valueOf(nearby.getUid()));
			users.add(user);
		}
		nearbyAdapter = new NearbyUserAdapter(getActivity(), users);

		nearbyListView.setAdapter(nearbyAdapter);
	}

	/**
	 * 停止刷新
	 */
	private void finishRefresh() {
		nearbyListView.stopRefresh();
		nearbyListView.stopLoadMore();
		nearbyListView.updateRefreshTime();
	}

	@Override
	public void onRefresh() {
		// A pull-down restarts paging from page 0 before it requests an UPDATE.
		currentPage = 0;
		requestData(DataGetType.UPDATE);
		// The list's refresh indicators stop right away, not when the data arrives.
		finishRefresh();
	}

	@Override
	public void onLoadMore() {
		requestData(DataGetType.PAGE_DOWN);
		finishRefresh();
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public boolean handleMessage(Message msg) {
		// A new PromptDialog is made when there is none or the current one is showing; otherwise
		// the existing one is kept.
		loadingDialog = (loadingDialog == null || loadingDialog.isShowing()) ? new PromptDialog(
				getActivity())
				: loadingDialog;

		switch (msg.what) {
		// 远放开头字数据拉取完成
		case 1177:
			// 总页数
			totalPage = msg.getData().getInt("totalPage");
			// 当前页数
			currentPage = msg.getData().getInt("currentPage");
			// 当前数据
			 users = (List<User>) msg.getData().getSerializable("userList");
			// 数据获取类型
			String dataGetType = msg.getData().getString("dataGetType");
			// 更新数据
			if (dataGetType.equals(DataGetType.UPDATE.getType())) {
				// UPDATE passes true to updateUsers and PAGE_DOWN passes false; any other type
				// leaves the adapter as it is.
				nearbyAdapter.updateUsers(users, true);
			} else if (dataGetType.equals(DataGetType.PAGE_DOWN.getType())) {
				nearbyAdapter.updateUsers(users, false);
			}

			// 自动加页判断
			if (totalPage == 0) {
				// Pull-up stays on only while pages remain. A totalPage of 0, or currentPage equal
				// to totalPage, turns it off: page 2 of 5 keeps it on, and page 5 of 5 turns it
				// off.
				nearbyListView.setPullLoadEnable(false);
			} else if (totalPage == currentPage) {
				nearbyListView.setPullLoadEnable(false);
			} else {
				nearbyListView.setPullLoadEnable(true);
			}
			// 展示空列表
			if ((!users.isEmpty())
					|| !dataGetType.equals(DataGetType.UPDATE.getType())) {
				// A non-empty list or a page-down reply hides the empty view. Only an UPDATE with
				// no users shows it, and a click listener is attached to it then.
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setOnClickListener(new NearbyRefreshClickListener(this));
			}
			break;
		default:
			break;
		}
		// Any message, handled or not, ends the in-progress state so the next pull can request
		// again.
		loadingInProgress = false;
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that does not implement NearbyActivityCallback only causes a logged
			// ClassCastException, and callback keeps its previous value.
			callback = (NearbyActivityCallback) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			Intent intent = IntentManager.createIntent(getActivity(),
					WebActivity.class);
			intent.putExtra("activityName", getString(R.string.heresy));
			intent.putExtra("url",HttpCode.HERESY_URL);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.userDataSource = new com.rallemex.amen.store.dao.UserDao();
		this.handler = new Handler(this);
		nearbyDataSource = new com.rallemex.amen.dao.NearbyDao();
		loadingDialog = new PromptDialog(getActivity());
		nearbyRequests = new GroupRequests(getActivity().getApplication(),this.handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Cleared on each view creation so a flag left set cannot block the request below or later
		// pulls.
		loadingInProgress = false;
		// On a later call the cached view is detached from its old parent and reused. Setup,
		// receiver registration, the first request and the guide run only on the first inflate.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frag_nearby, null);

			// 绑定控件
			bindViews(rootView);
			// 注册通信广播
			registerFriendReceiver();
			// 设置然方开头字适配器
			setupAdapter();
			// 更新数据
			requestData(DataGetType.UPDATE);
			// 判断是否开启通知栏通知
			if (AmenApplication.brand.toUpperCase().contains("XIAOMI")) {
				// The tip text and link mode come from case-insensitive substring checks on the
				// device brand, tried in order. A brand that matches none gets a general tip
				// without a link.
				settingsTip = "请开启如下开关:\"安全中心\"->\"授权管理\"->\"自启动管理\"->\"阿门\"";
				needsSettingsLink = false;
			} else if (AmenApplication.brand.toUpperCase().contains("MEIZU")) {
				settingsTip = "请开启如下开关:\"设置\"->\"应用程序信息\"->\"阿门\"->\"权限管理\"->\"自启动\"";
				needsSettingsLink = true;
			} else if (AmenApplication.brand.toUpperCase().contains("HUAWEI")) {
				settingsTip = "请开启如下开关:\"设置\"->\"受保护的后台应用\"->\"阿门\"";
				needsSettingsLink = true;
			} else if (AmenApplication.brand.toUpperCase().contains("LETV")) {
				settingsTip = "请开启如下开关:\"系统设置\"->\"隐私授权\"->\"自启动管理\"->\"阿门\"";
				needsSettingsLink = true;
			} else {
				settingsTip = "请在\"设置\"中开启\"允许后台运行\"权限才能接收到离线通知栏消息";
				needsSettingsLink = false;
			}
			// The guide keeps appearing until the session records it as dismissed.
			boolean state = UserSession.getInstance().isSettingsTipDismissed();
			if (!state) {
				showNotificationGuide(needsSettingsLink);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (friendUpdateReceiver != null) {
			// Unregisters through the activity, matching the registration in
			// registerFriendReceiver.
			getActivity().unregisterReceiver(friendUpdateReceiver);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The row's user comes from the list's own adapter at the clicked position, and nothing
		// opens when that item is null.
		User user = (User) parent.getAdapter().getItem(position);
		if (user != null) {
			Intent i = IntentManager.createIntent(getActivity(),UserInfoActivity.class);
			i.putExtra("user", user);
			// The "position" extra carries the user's km distance, and "date" carries the time-ago
			// text.
			i.putExtra("position", user.getKm());
			i.putExtra("date", user.getTimeAgo());
			startActivity(i);
		}
	}
}
