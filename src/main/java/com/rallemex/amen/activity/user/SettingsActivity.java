/*
 * Settings menu whose rows are dispatched by view id in onClick: the blacklist, feedback chat and
 * about screens open directly. Clearing the cache and logging out first ask for confirmation in a
 * SureDialog, and the work is attached to the dialog's confirm view through
 * ClearCacheClickListener and LogoutClickListener. The logout dialog is kept in a field so a
 * repeat tap or onDestroy can dismiss it.
 */
package com.rallemex.amen.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.contacts.BlacklistActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.activity.system.AbuoutUsActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.view.dialog.SureDialog;

/**
 * 设置页面
 * 
 */
public class SettingsActivity extends BaseActivity {

	@ControlInjection(R.id.blacklist)
	private RelativeLayout blacklistLayout;

	@ControlInjection(R.id.cleanCache)
	private RelativeLayout cleanCacheLayout;

	@ControlInjection(R.id.userFeedback)
	private RelativeLayout feedbackLayout;

	@ControlInjection(R.id.about)
	private RelativeLayout aboutLayout;

	@ControlInjection(R.id.top_left)
	private TextView backText;

	@ControlInjection(R.id.top_name)
	private TextView titleText;

	@ControlInjection(R.id.btn_quit)
	private Button quitButton;

	/**
	 * Only the logout dialog is kept across clicks; the clear-cache dialog stays local to its
	 * click.
	 */
	private SureDialog logoutDialog;

	/**
	 * 初始化控件
	 */
	private void initView() {
		backText.setVisibility(View.VISIBLE);
		backText.setOnClickListener(this);
		titleText.setText(getString(R.string.settings_label));
		blacklistLayout.setOnClickListener(this);
		cleanCacheLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		quitButton.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 返回
		case R.id.top_left:
			finish();
			break;
		// 黑名单
		case R.id.blacklist:
			startActivity(new Intent(SettingsActivity.this,
					BlacklistActivity.class));
			break;
		// 清除缓存
		case R.id.cleanCache:
			final SureDialog clearCacheDialog = new SureDialog(this);
			clearCacheDialog.showPrompt("", "确定清除缓存？");
			// The listener gets the dialog instance as well as the activity.
			clearCacheDialog.getSureView().setOnClickListener(
					new ClearCacheClickListener(this, clearCacheDialog));
			clearCacheDialog.show();
			break;
		// 意见反馈
		case R.id.userFeedback:
			// Feedback opens a one-to-one chat whose "user_id" extra is AppState.AMEN_ID converted
			// to text.
			intent = new Intent(SettingsActivity.this, SingleChatActivity.class);
			intent.putExtra("user_id",
					String.valueOf(AppState.AMEN_ID));
			startActivity(intent);
			break;
		// 关于
		case R.id.about:
			startActivity(IntentManager.createIntent(this, AbuoutUsActivity.class));
			break;
		case R.id.btn_quit:// 退出
			// Dismisses any earlier logout dialog before creating a new one, so two are never open
			// from repeated taps.
			if (logoutDialog != null) {
				logoutDialog.dismiss();
			}
			logoutDialog = new SureDialog(this);
			logoutDialog.showPrompt("", "确定要退出登录？");
			logoutDialog.getSureView().setOnClickListener(
					new LogoutClickListener(this));
			logoutDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the logout dialog from outliving the activity.
		if (logoutDialog != null) {
			logoutDialog.dismiss();
		}
		super.onDestroy();
	}
}
