/*
 * Edits one line of text for the field chosen by activityType, which defaults to 2 when the extra
 * is missing. submit trims the text and either returns it directly or sends it through the request
 * class for that type. The reply comes back through the base handler into handleMessage. A reply
 * that finishes the screen goes through finishWithResult, which picks the result code and extra
 * key from activityType. Failure replies show a prompt and leave the screen open for another try.
 */
package com.rallemex.amen.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.request.SettingsRequests;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;

/**
 * Single-line input screen. activityType picks the field: 1 friend request message (sent, no
 * result), 2 own name (result 1010 "name", sent only with autoCommit), 3 group name (result 1030
 * "groupname"), 4 note name (result 1018 "noteName").
 */
public class InputSingleLineActivity extends BaseActivity {

	@ControlInjection(R.id.top_left)
	private TextView leftButton;

	@ControlInjection(R.id.top_name)
	private TextView titleView;

	@ControlInjection(R.id.top_right)
	private TextView rightButton;

	@ControlInjection(R.id.inputET)
	private EditText inputView;

	private int activityType;
	private User user;
	private boolean autoCommit;
	private long userId;
	private String groupId;
	private String content;

	private void setupViews() {
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");

		switch (activityType) {
		case 1:
			titleView.setText("验证信息");
			inputView.setHint("请输入验证信息");
			rightButton.setText("发送");
			break;
		case 2:
			titleView.setText(getString(R.string.name_label));
			inputView.setText(user.getNickname());
			break;
		case 3:
			titleView.setText("群聊名称");
			inputView.setText(getIntent().getStringExtra("groupName"));
			break;
		case 4:
			titleView.setText("备注名");
			inputView.setText(user.getNoteName());
			break;
		}
		// Puts the cursor after any prefilled text so typing continues at the end.
		inputView.setSelection(inputView.getText().length());
	}

	private void submit() {
		content = inputView.getText().toString().trim();
		// Only the friend request message may be empty; for the other types a blank entry, such as
		// three spaces trimmed to "", stops here.
		if (activityType != 1 && StringHelper.isEmpty(content)) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Without autoCommit the own name is returned to the caller unsaved; every other type
		// always goes to the server.
		if (activityType == 2 && !autoCommit) {
			finishWithResult();
			return;
		}
		dialog = new LoadingDialog(this, getString(R.string.loading));
		dialog.show();
		// Not cancelable, so no second submit can start while a request is pending.
		dialog.setCancelable(false);
		switch (activityType) {
		case 1:
			new UserRequests(getApplication(), handler).sendFriendRequest(userId, content);
			break;
		case 2:
			user.setNickname(content);
			new AvatarRequests(getApplication(), handler).modifyUserInfo(user);
			break;
		case 3:
			new SettingsRequests(getApplication(), handler).renameGroup(groupId, content);
			break;
		case 4:
			new AvatarRequests(getApplication(), handler).modifyNoteName(user.getUid(), content);
			break;
		}
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		switch (activityType) {
		case 2:
			intent.putExtra("name", content);
			setResult(1010, intent);
			break;
		case 3:
			intent.putExtra("groupname", content);
			setResult(1030, intent);
			break;
		case 4:
			intent.putExtra("noteName", content);
			setResult(1018, intent);
			break;
		}
		finish();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (dialog != null)
			dialog.dismiss();

		// A prompt still on screen from an earlier reply is replaced by a new PromptDialog rather
		// than reused.
		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}

		switch (msg.what) {
		case 1125:
			Toast.makeText(getApplicationContext(), "好友请求已发送", Toast.LENGTH_SHORT).show();
			// Tells other screens that a friend request went out, before this screen closes.
			sendBroadcast(new Intent("wmgj.amen.action.user_add"));
			finish();
			break;
		case 1113:
		case 1139:
		case 1209:
			// All three values end the same way, because finishWithResult chooses the result code
			// and extra from activityType, not from msg.what.
			finishWithResult();
			break;
		case 1114:
			// Failure replies keep the screen open with the entered text, so the user can submit
			// again.
			loadingDialog.showPrompt(getString(R.string.user_info_modify_failure), msg.getData().getString("message"));
			loadingDialog.show();
			break;
		case 1126:
		case 1140:
		case 1210:
			loadingDialog.showPrompt("提交失败", msg.getData().getString("message"));
			loadingDialog.show();
			break;
		case 9999:
			loadingDialog.showPrompt("提交出错", getString(R.string.unknown_error));
			loadingDialog.show();
			break;
		case 500:
			loadingDialog.showPrompt("提交出错", msg.getData().getString("message"));
			loadingDialog.show();
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.top_right:
			submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_input_single_line);

		activityType = getIntent().getIntExtra("activityType", 2);
		user = (User) getIntent().getSerializableExtra("user");
		autoCommit = getIntent().getBooleanExtra("autoCommit", false);
		userId = getIntent().getLongExtra("userId", 0);
		groupId = getIntent().getStringExtra("groupId");

		setupViews();
	}
}
