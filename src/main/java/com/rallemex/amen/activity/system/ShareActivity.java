/*
 * Share sheet for a Bible section or news item. onCreate reads shareType, phoneNumber,
 * bibleSection and newsId, and setupViews hides rows according to shareType. The SMS row asks the
 * server for share text through ShareRequests and waits. The reply comes to handleMessage, which
 * opens the SMS composer on success or a prompt dialog on failure. Every other row starts its
 * target with the section and news id and closes the sheet at once.
 */
package com.rallemex.amen.activity.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.message.SingleUserPickerActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.enums.ShareMessageType;
import com.rallemex.amen.entity.net.response.ShareMessageGetInfo;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.ShareRequests;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.wxapi.QQEntryActivity;
import com.rallemex.amen.wxapi.WXEntryActivity;

public class ShareActivity extends BaseActivity {

	@ControlInjection(R.id.messageLayout)
	private LinearLayout messageLayout;
	@ControlInjection(R.id.amenFriendLayout)
	private LinearLayout amenFriendLayout;
	@ControlInjection(R.id.weChatLayout)
	private LinearLayout weChatLayout;
	@ControlInjection(R.id.weChatSpaceLayout)
	private LinearLayout weChatSpaceLayout;
	@ControlInjection(R.id.qqLayout)
	private LinearLayout qqLayout;
	@ControlInjection(R.id.qqSpaceLayout)
	private LinearLayout qqSpaceLayout;
	@ControlInjection(R.id.btn_cancel)
	private Button cancelButton;

	// 0 全部 1 不显示短信 2 不显示Amen好友， 3 只显示第三方
	private int shareType;
	/**
	 * Forwarded to every share target; getSerializableExtra gives null when the caller did not
	 * supply it.
	 */
	private BibleSection bibleSection;
	/**
	 * Recipient of the SMS composer that opens on a successful share-text reply.
	 */
	private String phoneNumber;
	private String newsId;

	private void setupViews() {
		messageLayout.setOnClickListener(this);
		amenFriendLayout.setOnClickListener(this);
		weChatLayout.setOnClickListener(this);
		weChatSpaceLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		qqSpaceLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// For example, shareType 3 hides the SMS and friend rows and leaves the four third-party
		// rows, while 0 or any unlisted value shows every row.
		switch (shareType) {
		case 1:
			messageLayout.setVisibility(View.GONE);
			break;
		case 2:
			amenFriendLayout.setVisibility(View.GONE);
			break;
		case 3:
			messageLayout.setVisibility(View.GONE);
			amenFriendLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message message) {

		if (dialog != null) {
			// 取消提示弹框
			dialog.dismiss();
		}

		// The prompt dialog is reused only when it exists and is hidden; otherwise a fresh one is
		// made, so each reply has its own.
		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}

		switch (message.what) {
		case 500:
			loadingDialog.showPrompt(getString(R.string.share_message_get_error),
					message.getData().getString("message"));
			loadingDialog.show();

			break;
		// Share text arrived. With phoneNumber "12345", the composer opens to "smsto:12345" with
		// the text as its body; then the user_invate broadcast is sent and the sheet closes.
		case 1181: {
			ShareMessageGetInfo shareMessageInfo = (ShareMessageGetInfo) message
					.getData().getSerializable("shareMessage");
			String recipient = "smsto:" + phoneNumber;
			String msg = shareMessageInfo.getShareInfo().getShareMessage();

			Uri smsToUri = Uri.parse(recipient);
			Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			// The composer is started with NEW_TASK so it runs in its own task.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.putExtra("sms_body", msg);
			startActivity(mIntent);
			this.sendBroadcast(new Intent("wmgj.amen.action.user_invate"));
			finish();
		}
			break;
		// The server refused the request; only its message is shown in the prompt.
		case 1182: {
			int resultCode = message.getData().getInt("code");
			String resultMessage = message.getData().getString("message");
			loadingDialog.showPrompt(getString(R.string.share_message_get_failure),
					resultMessage);
			loadingDialog.show();
			break;
		}
		// Shown with the generic unknown-error text.
		case 9999:
			loadingDialog.showPrompt(getString(R.string.share_message_get_error),
					getString(R.string.unknown_error));
			loadingDialog.show();

			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// SMS needs the share text first, so this branch returns without finishing and leaves a
		// non-cancellable dialog up until handleMessage runs.
		case R.id.messageLayout:{
			dialog = new LoadingDialog(this, getString(R.string.loading));
			dialog.show();
			dialog.setCancelable(false);
			ShareRequests shareRequests = new ShareRequests(this, handler);
			shareRequests.shareMessage(ShareMessageType.SMS, null, null);
		}
			return;
		case R.id.amenFriendLayout:
			Intent amenFriendLayout = IntentManager.createIntent(this, SingleUserPickerActivity.class);
			amenFriendLayout.putExtra("bibleSection", bibleSection);
			startActivity(amenFriendLayout);
			break;
		case R.id.weChatLayout: {
			// The tag extra, 1 here and 2 for the next row, tells the shared entry activity which
			// of its two targets to use.
			Intent weChatLayout = IntentManager.createIntent(this, WXEntryActivity.class);
			weChatLayout.putExtra("tag", 1);
			weChatLayout.putExtra("bibleSection", bibleSection);
			weChatLayout.putExtra("newsId", newsId);
			startActivity(weChatLayout);
			break;
		}
		case R.id.weChatSpaceLayout: {
			Intent weChatSpaceLayout = IntentManager.createIntent(this, WXEntryActivity.class);
			weChatSpaceLayout.putExtra("tag", 2);
			weChatSpaceLayout.putExtra("bibleSection", bibleSection);
			weChatSpaceLayout.putExtra("newsId", newsId);
			startActivity(weChatSpaceLayout);
			break;
		}
		case R.id.qqLayout: {
			Intent qqLayout = IntentManager.createIntent(this, QQEntryActivity.class);
			qqLayout.putExtra("tag", 1);
			qqLayout.putExtra("bibleSection", bibleSection);
			qqLayout.putExtra("newsId", newsId);
			startActivity(qqLayout);
			break;
		}
		case R.id.qqSpaceLayout: {
			Intent qqSpaceLayout = IntentManager.createIntent(this, QQEntryActivity.class);
			qqSpaceLayout.putExtra("tag", 2);
			qqSpaceLayout.putExtra("bibleSection", bibleSection);
			qqSpaceLayout.putExtra("newsId", newsId);
			startActivity(qqSpaceLayout);
			break;
		}
		default:
			break;
		}
		// Every click other than SMS closes the sheet right after starting its target, including
		// cancel and unmatched views; SMS closes it once the composer has been started.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bible_share);
		// A missing shareType defaults to 0, which shows every row.
		shareType = getIntent().getIntExtra("shareType", 0);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		bibleSection = (BibleSection) getIntent()
				.getSerializableExtra("bibleSection");
		newsId = getIntent().getStringExtra("newsId");

		setupViews();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

}
