/*
 * Shows another user's profile card, with the action buttons that the friendship status string
 * allows. onCreate reads the user, position, date and waiting flag from the intent, then swaps the
 * user for the locally stored record with the same uid. It takes the status from that record,
 * binds the views and registers a receiver for friend broadcasts. initViews also starts a network
 * fetch of the card. Replies come back to handleMessage as message codes, which either show
 * prompts, finish the activity, or rebind the views on the fetched card (1205). Button visibility
 * is always recomputed from status and waitingBeAgree in refreshActionButtons.
 */
package com.rallemex.amen.activity.user;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.activity.contacts.FriendMoreOperateActivity;
import com.rallemex.amen.activity.contacts.FriendReportActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.activity.system.PhotoViewActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.FaithLevel;
import com.rallemex.amen.entity.net.request.FriendActionInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.view.dialog.SureDialog;

/**
 * 用户信息查看页面
 */
public class UserInfoActivity extends BaseActivity {
	/**
	 * 用户返回
	 */
	@ControlInjection(R.id.top_left)
	private TextView topLeft;

	/**
	 * 页面标题
	 */
	@ControlInjection(R.id.top_name)
	private TextView topName;

	/**
	 * 用户头像
	 */
	@ControlInjection(R.id.photoIV)
	private ImageView photoImage;

	/**
	 * 用户昵称
	 */
	@ControlInjection(R.id.nickNameTV)
	private TextView nickNameTV;

	/**
	 * 用户备注
	 */
	@ControlInjection(R.id.noteNameTV)
	private TextView noteNameTV;

	/**
	 * 用户职位
	 */
	@ControlInjection(R.id.positionTV)
	private TextView positionTV;

	/**
	 * 用户职位与日期的空格
	 */
	@ControlInjection(R.id.spaceTV)
	private TextView spaceTV;

	/**
	 * 用户备注日期
	 */
	@ControlInjection(R.id.dateTV)
	private TextView dateTV;

	/**
	 * 用户性别
	 */
	@ControlInjection(R.id.sexTV)
	private TextView sexTV;

	/**
	 * 用户地区
	 */
	@ControlInjection(R.id.areaTV)
	private TextView areaTV;

	/**
	 * 用户信仰程度
	 */
	@ControlInjection(R.id.levelTV)
	private TextView levelTV;

	/**
	 * 用户信仰签名
	 */
	@ControlInjection(R.id.signatureTV)
	private TextView signatureTV;

	/**
	 * 用户备注名修改键
	 */
	@ControlInjection(R.id.noteNameModifyLL)
	private RelativeLayout noteNameModifyLayout;

	/**
	 * 同意添加好友
	 */
	@ControlInjection(R.id.btnAgreeFriend)
	private RelativeLayout agreeFriendButton;

	/**
	 * 添加为好友
	 */
	@ControlInjection(R.id.btnAddFriend)
	private RelativeLayout addFriendButton;

	/**
	 * 解除好友关系按钮
	 */
	@ControlInjection(R.id.btnDeleteFriend)
	private RelativeLayout deleteFriendButton;

	/**
	 * 发送消息按钮
	 */
	@ControlInjection(R.id.btnMessage)
	private Button messageButton;

	/**
	 * 加入/取消黑名单按钮
	 */
	@ControlInjection(R.id.btnBlacklistReport)
	private RelativeLayout blacklistReportButton;

	/**
	 * TV加入/取消黑名单按钮
	 */
	@ControlInjection(R.id.tvBlackListReport)
	private TextView blacklistReportTV;
	/**
	 * 移除黑名单按钮
	 */
	@ControlInjection(R.id.btnBlacklistRemove)
	private RelativeLayout blacklistRemoveButton;

	/**
	 * The user is package-visible and replaced twice: in onCreate by the local DAO record, and in
	 * handleMessage (1205) by the fetched card.
	 */
	User user;


	/**
	 * 用户职位
	 */
	private String position;

	/**
	 * 用户备注日期
	 */
	private String date;

	/**
	 * 好友关系
	 */
	String status;

	/**
	 * 是否应该同意添加为好友
	 */
	private boolean waitingBeAgree;

	/**
	 * 添加好友变化监听器
	 */
	BroadcastReceiver friendReceiver = new FriendStatusReceiver(UserInfoActivity.this);

	/**
	 * 初始化控件群
	 */
	private void initViews() {
		// 设置标题栏
		topName.setText(UserInfoActivity.this.getString(R.string.user_info));
		// 显示左侧返回
		topLeft.setVisibility(View.VISIBLE);

		// 设置监听器
		photoImage.setOnClickListener(this);
		// Every clickable control routes to this activity's onClick, which dispatches on the view
		// id.
		topLeft.setOnClickListener(this);
		noteNameModifyLayout.setOnClickListener(this);
		agreeFriendButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		deleteFriendButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		blacklistReportButton.setOnClickListener(this);
		blacklistRemoveButton.setOnClickListener(this);
		// The card request is sent before the first bindUserInfo in onCreate, so the local record
		// is shown first and then replaced when the 1205 reply arrives.
		AvatarRequests request = new AvatarRequests(UserInfoActivity.this.getApplication(), handler);
		request.getUserInfo(user.getUid());
	}


	/**
	 * 刷新用户昵称显示
	 */
	private void refreshNickName() {
		// 如果目标与用户依然是好友，则显示其备注名
		if ("1".equals(status) || "2".equals(status) || "3".equals(status)
				|| "4".equals(status)) {
			// 如果备注名与昵称相同
			if (user.getNickname().equals(user.getNoteName())) {
				// Statuses "1" to "4" count as a relationship with a note name. When the note name
				// equals the nickname, only one line is shown.
				nickNameTV.setText(user.getNoteName());
				noteNameTV.setVisibility(View.GONE);
			} else {
				nickNameTV.setText(user.getNoteName());
				// For example, with note name "A" and nickname "B", the title reads A and the
				// second line reads "姓名：B".
				noteNameTV.setText("姓名：" + user.getNickname());
				noteNameTV.setVisibility(View.VISIBLE);
			}
			// Only related users get the row for editing the note name.
			noteNameModifyLayout.setVisibility(View.VISIBLE);
		} else {
				// Any other status, including null, shows the plain nickname and hides both the
				// note line and the edit row.
				nickNameTV.setText(user.getNickname());
				noteNameTV.setVisibility(View.GONE);
				noteNameModifyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定用户数据
	 */
	private void bindUserInfo() {
		// 刷新用户昵称显示
		refreshNickName();

		imageLoader.displayImage(user.getHeadUrl(), photoImage,
				ImageOptions.headOptions());
		sexTV.setText(user.getSex());
		areaTV.setText(user.getCity());
		// The stored integer level is turned into its display label through FaithLevel.parse.
		levelTV.setText(FaithLevel.parse(user.getLevel()).getMsg());

		signatureTV.setText(user.getSigna());
		// 为了适应用户签名为空情况
		if (StringHelper.isNotEmpty(user.getSigna())) {
			// An empty signature hides the whole line instead of leaving a blank row.
			signatureTV.setText(user.getSigna());
			signatureTV.setVisibility(View.VISIBLE);
		} else {
			signatureTV.setVisibility(View.GONE);
		}
		positionTV.setText(position);
		dateTV.setText(date);
		// 处理特殊情况：如果职位、日期为空
		if (StringHelper.isNotEmpty(position) && StringHelper.isNotEmpty(date)) {
			positionTV.setVisibility(View.VISIBLE);
			spaceTV.setVisibility(View.VISIBLE);
			dateTV.setVisibility(View.VISIBLE);
		} else {
			spaceTV.setVisibility(View.GONE);
			// In the else branch an empty value is not hidden; its view keeps whatever visibility
			// it already had. For example, position "X" with an empty date shows the position and
			// hides only the spacer.
			if (StringHelper.isNotEmpty(position)) {
				positionTV.setVisibility(View.VISIBLE);
			}
			if (StringHelper.isNotEmpty(date)) {
				dateTV.setVisibility(View.VISIBLE);
			}
		}
		// The buttons are recomputed after every bind, including the 1205 rebind. status is not
		// reread from the fetched card there, so it keeps the value taken in onCreate.
		refreshActionButtons();
	}
	/**
	 * 注册获取同意好友结果变化receiver
	 */
	private void registerFriendReceiver() {
		IntentFilter filter = new IntentFilter();
		// Two actions are listened for; onDestroy unregisters the receiver.
		filter.addAction("wmgj.amen.action.friend_is_friend");
		filter.addAction("wmgj.amen.action.friend_add_blacklist");
		registerReceiver(friendReceiver, filter);
	}

	/**
	 * 刷新所有操作行为按钮
	 */
	final void refreshActionButtons() {
		// 先关闭所有按钮显示
		agreeFriendButton.setVisibility(View.GONE);
		// Every button is hidden first, so each call starts from a blank state and shows only what
		// the current status allows.
		addFriendButton.setVisibility(View.GONE);
		deleteFriendButton.setVisibility(View.GONE);
		messageButton.setVisibility(View.GONE);
		blacklistReportButton.setVisibility(View.GONE);
		blacklistRemoveButton.setVisibility(View.GONE);

		// 如果是等待被同意状态
		if (waitingBeAgree && "0".equals(status)) {
			// 显示同意为好友按钮
			agreeFriendButton.setVisibility(View.VISIBLE);
			// The shared report/options button gets the report text only in the status "0"
			// branches. For "1" to "3" its text is left as it was.
			blacklistReportTV.setText(UserInfoActivity.this.getString(R.string.report_tipfriend));
			blacklistReportButton.setVisibility(View.VISIBLE);
		} else if (!"-1".equals(status)) {
			if("0".equals(status)){
				// 显示添加为好友按钮
				addFriendButton.setVisibility(View.VISIBLE);
				blacklistReportTV.setText(UserInfoActivity.this.getString(R.string.report_tipfriend));
				blacklistReportButton.setVisibility(View.VISIBLE);
			} else if ("1".equals(status)) {
				// 显示发送消息与解除好友关系按钮
				messageButton.setVisibility(View.VISIBLE);
				// Statuses "1", "2" and "3" show the same three controls; "4" only offers removal
				// from the blacklist.
				deleteFriendButton.setVisibility(View.VISIBLE);
				// 显示操作选项
				blacklistReportButton.setVisibility(View.VISIBLE);
			} else if ("2".equals(status)) {
				// 显示发送消息与解除好友关系按钮
				messageButton.setVisibility(View.VISIBLE);
				deleteFriendButton.setVisibility(View.VISIBLE);
				// 显示操作选项
				blacklistReportButton.setVisibility(View.VISIBLE);
			} else if ("4".equals(status)) {
				// 显示黑名单移除按钮
				blacklistRemoveButton.setVisibility(View.VISIBLE);
			} else if ("3".equals(status)) {
				// 显示发送消息与解除好友关系按钮
				messageButton.setVisibility(View.VISIBLE);
				deleteFriendButton.setVisibility(View.VISIBLE);
				// 显示操作选项
				blacklistReportButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any loading dialog is dismissed first, whatever the reply code is.
		if (null != dialog) {
			dialog.dismiss();
		}

		// A new PromptDialog is made when none exists or the current one is still showing, so a
		// visible prompt is not overwritten.
		if (null == loadingDialog || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}
		String message = "";
		switch (msg.what) {
			case 500:
				loadingDialog.showPrompt("", msg.getData().getString("message"));
				loadingDialog.show();
				break;
			case 1130:
				// 获取错误代码
				msg.getData().getInt("code");
				message = msg.getData().getString("message");
				loadingDialog.showPrompt("", message);
				loadingDialog.show();
				break;
			case 1145:
				// Successful friend deletion clears the waiting flag, hands "close" back to the
				// caller under RESULT_FIRST_USER and closes the page.
				waitingBeAgree = false;
				Toast.makeText(UserInfoActivity.this.getApplicationContext(),
						UserInfoActivity.this
								.getString(R.string.friend_delete_success),
						Toast.LENGTH_LONG).show();
				// 返回刷新后的控制界面
				Intent intent = new Intent();
				intent.putExtra("resultCode", "close");
				setResult(RESULT_FIRST_USER, intent);
				finish();
				break;
			case 1146:
				// 获取错误代码
				msg.getData().getInt("code");
				message = msg.getData().getString("message");
				loadingDialog
						.showPrompt(
								UserInfoActivity.this
										.getString(R.string.friend_delete_failure),
								message);
				loadingDialog.show();
				break;
			case 1169:
				Toast.makeText(
						UserInfoActivity.this.getApplicationContext(),
						UserInfoActivity.this
								.getString(R.string.friend_remove_blacklist_success),
						Toast.LENGTH_LONG).show();
				// Successful removal from the blacklist shows a toast and closes the page without
				// setting a result.
				finish();
				break;
			case 1170:
				// 获取错误代码
				msg.getData().getInt("code");
				message = msg.getData().getString("message");
				loadingDialog
						.showPrompt(
								UserInfoActivity.this
										.getString(R.string.friend_remove_blacklist_failure),
								message);
				loadingDialog.show();
				break;
			// 获取用户名片
			case 1205:
				// The fetched card replaces the user only when it is non-null; the views are then
				// rebound, which also refreshes the buttons.
				user = (User) msg.getData().getSerializable("user");
				if (user != null) {
					bindUserInfo();
				}
				break;
			case 9999:
				loadingDialog.showPrompt("", getString(R.string.unknown_error));
				loadingDialog.show();
				break;
			default:
				break;
		}
		// Returns false for every code.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Dispatches on resultCode rather than requestCode. Code 1018 carries the new note name in
		// the "noteName" extra.
		switch (resultCode) {
			case 1018:
				// 保存得到的备注名
				String noteName = data.getExtras().getString("noteName");
				// Only the in-memory user changes here; the name views are then refreshed from it.
				user.setNoteName(noteName);
				// 刷新用户昵称备注显示
				refreshNickName();
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// A request object is built on every click, but only the agree, delete and
		// blacklist-removal cases use it.
		UserRequests userRequests = new UserRequests(UserInfoActivity.this
				.getApplication(), handler);
		Intent intent;
		switch (v.getId()) {
			case R.id.photoIV:
				intent = IntentManager.createIntent(UserInfoActivity.this, PhotoViewActivity.class);
				// The viewer gets the head URL together with the "head" image type.
				intent.putExtra("imagePath", user.getHeadUrl());
				intent.putExtra("imageType", "head");
				UserInfoActivity.this.startActivity(intent);
				UserInfoActivity.this.overridePendingTransition(R.anim.magnify_fade_in,
						R.anim.magnify_fade_out);
				break;
			case R.id.noteNameModifyLL:
				// 输入备注名
				intent = new Intent(UserInfoActivity.this,
						InputSingleLineActivity.class);
				// The note-name editor is opened with activityType 4 and the whole user, and
				// started for result so its reply reaches onActivityResult.
				intent.putExtra("activityType", 4);
				intent.putExtra("user", user);
				startActivityForResult(intent, 0);
				break;
			case R.id.btnMessage:
				intent = IntentManager.createIntent(UserInfoActivity.this.getApplication(), SingleChatActivity.class);
				// The chat screen receives the uid as a String.
				intent.putExtra("user_id", String.valueOf(user.getUid()));
				UserInfoActivity.this.startActivity(intent);
				break;
			case R.id.btnAgreeFriend:
				dialog = new LoadingDialog(
						UserInfoActivity.this,
						UserInfoActivity.this
								.getString(R.string.loading));
				dialog.show();
				// The dialog stays up until handleMessage dismisses it on the reply.
				userRequests.answerFriendRequest(user, FriendActionInfo.TYPE_AGREE);
				break;
			case R.id.btnAddFriend:
				// 输入验证信息
				intent = IntentManager.createIntent(UserInfoActivity.this.getApplication(), InputSingleLineActivity.class);
				// The add-friend editor gets activityType 1 and the uid, and is not started for
				// result.
				intent.putExtra("activityType", 1);
				intent.putExtra("userId", user.getUid());
				UserInfoActivity.this.startActivity(intent);
				break;
			case R.id.btnDeleteFriend:
				SureDialog deleteDialog = new SureDialog(UserInfoActivity.this);
				deleteDialog.showPrompt("", "确定要删除好友？");
				// Deletion only happens when the confirm dialog's sure button is pressed, which
				// runs an AddFriendClickListener holding this request object and the dialog.
				deleteDialog.getSureView().setOnClickListener(
						new AddFriendClickListener(UserInfoActivity.this,
								userRequests, deleteDialog));
				deleteDialog.show();
				break;
			//举报或更多操作
			case R.id.btnBlacklistReport:
				// Status "0" opens the report screen; every other status opens the more-operations
				// screen for result.
				if("0".equals(status)){
					intent = IntentManager.createIntent(UserInfoActivity.this.getApplication(), FriendReportActivity.class);
					intent.putExtra("userId", user.getUid());
					UserInfoActivity.this.startActivity(intent);

				}else{
					intent = IntentManager.createIntent(UserInfoActivity.this.getApplication(), FriendMoreOperateActivity.class);
					intent.putExtra("userId", user.getUid());
					startActivityForResult(intent, 0);
				}

				break;
			//解除黑名单
			case R.id.btnBlacklistRemove:
				dialog = new LoadingDialog(UserInfoActivity.this,UserInfoActivity.this.getString(R.string.loading));
				dialog.show();
				// The dialog cannot be cancelled while the removal runs; handleMessage shows the
				// outcome for codes 1169 and 1170.
				dialog.setCancelable(false);
				userRequests.removeFromBlacklist(user.getUid());
				break;

			case R.id.top_left:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// The user from the intent is only used for its uid before being replaced by the locally
		// stored record.
		user = (User) getIntent().getSerializableExtra("user");
		position = getIntent().getStringExtra("position");
		date = getIntent().getStringExtra("date");
		waitingBeAgree = getIntent().getBooleanExtra("isWaitingBeAgree",
				false);
		UserDao userDao = new UserDao();
		user = userDao.findUser(String.valueOf(user.getUid()));
		// status is captured once here and drives both the name display and the buttons.
		status = user.getStatus();
		// 初始化页面控件群
		initViews();
		// 绑定用户信息
		bindUserInfo();
		// 注册获取同意好友结果变化receiver
		registerFriendReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate, so it does not outlive the activity.
		if (null != friendReceiver) {
			unregisterReceiver(friendReceiver);
		}
	}
}
