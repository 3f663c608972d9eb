/*
 * Action sheet for one user, identified by the userId extra, which defaults to 0 when absent. It
 * offers blacklisting the user, reporting the user, or cancelling. Blacklisting first asks for
 * confirmation in a SureDialog that cannot be cancelled, and whose buttons get their own
 * listeners. Reporting opens FriendReportActivity with the same userId and closes this screen.
 * handleMessage toasts and finishes on success, or shows a PromptDialog otherwise; any touch the
 * child views do not consume also closes the screen.
 */
package com.rallemex.amen.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.view.dialog.SureDialog;

public class FriendMoreOperateActivity extends BaseActivity {

	@ControlInjection(R.id.btnAddBlacklist)
	private Button addBlacklistButton;

	@ControlInjection(R.id.btnReport)
	private Button reportButton;

	@ControlInjection(R.id.btn_cancel)
	private Button cancelButton;

	long userId;

	private void bindListeners() {
		addBlacklistButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {

		if (dialog != null){
			dialog.dismiss();
		}

		if (FriendMoreOperateActivity.this.loadingDialog == null || FriendMoreOperateActivity.this.loadingDialog.isShowing()){
			FriendMoreOperateActivity.this.loadingDialog = new PromptDialog(this);
		}

		switch (msg.what) {
			// Only this success case closes the sheet; every other case keeps it open and shows a
			// prompt.
			case 1165:
				Toast.makeText(getApplicationContext(), getString(R.string.friend_add_blacklist_success), Toast.LENGTH_LONG).show();
				finish();
				break;
			case 1166:
				int code = msg.getData().getInt("code");
				String message = msg.getData().getString("message");

				FriendMoreOperateActivity.this.loadingDialog.showPrompt(getString(R.string.friend_add_blacklist_failure), message);
				FriendMoreOperateActivity.this.loadingDialog.show();
				break;
			case 500:
				FriendMoreOperateActivity.this.loadingDialog.showPrompt(getString(R.string.friend_add_blacklist_error), msg.getData().getString("message"));
				FriendMoreOperateActivity.this.loadingDialog.show();
				break;
			case 9999:
				FriendMoreOperateActivity.this.loadingDialog.showPrompt("", getString(R.string.unknown_error));
				FriendMoreOperateActivity.this.loadingDialog.show();
				break;
		}
		return false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_blacklist_report);
		// Defaults to 0 when the caller passes no userId; the value is passed on unchanged to the
		// report screen.
		userId = getIntent().getLongExtra("userId", 0);
		bindListeners();
	}


	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()){
			case R.id.btn_cancel:
				finish();
				break;
			case R.id.btnAddBlacklist:
				// This local dialog hides the inherited dialog field within this case; the confirm
				// listener receives it directly, while the cancel listener is given only the
				// activity.
				final SureDialog dialog = new SureDialog(FriendMoreOperateActivity.this);
				dialog.showPrompt("","拉黑后不会收到对方发来的消息。可在设置-黑名单中解除");
				dialog.getSureView().setOnClickListener(new ForwardFriendClickListener(FriendMoreOperateActivity.this, dialog));
				dialog.getCancelView().setOnClickListener(new CloseClickListener(FriendMoreOperateActivity.this));
				// Not cancelable, so the back key and taps outside do not close it; only its
				// buttons can.
				dialog.setCancelable(false);
				dialog.show();
				break;
			case R.id.btnReport:
				Intent intent = IntentManager.createIntent(
						getApplication(), FriendReportActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
				// finish follows startActivity so the sheet does not stay beneath the report
				// screen.
				finish();
				break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach the activity only when no view consumed them, such as taps outside the
		// buttons; returning true marks the event as handled.
		finish();
		return true;
	}

}
