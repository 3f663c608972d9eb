/*
 * Sign-in screen. If the session already holds a user id other than "0" and a token, onCreate
 * reloads the database connection and moves on without showing the form. Otherwise it shows any
 * "promptContent" prompt, wires the buttons and stores its handler in AppData.loginHandler.
 * Username and password go through ItemRequests. WeChat and QQ open their entry activities and set
 * AppData.isLoginOpenPlatformIng. Success code 1101 restores the user's saved Bible position into
 * AppState, then opens UserInfoModifyActivity if the session says profile details are needed, and
 * MainActivity otherwise.
 */
package com.rallemex.amen.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.appmanager.AppData;
import com.rallemex.amen.appmanager.DbConnectionManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.ItemRequests;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.wxapi.QQEntryActivity;
import com.rallemex.amen.wxapi.WXEntryActivity;

public class LoginActivity extends BaseActivity {

	@ControlInjection(R.id.loginBtn)
	private Button loginButton;

	@ControlInjection(R.id.registerNewAccountTV)
	private TextView registerView;

	@ControlInjection(R.id.usernameET)
	private EditText usernameInput;

	@ControlInjection(R.id.passwordET)
	private EditText passwordInput;

	@ControlInjection(R.id.loginWeiXinIV)
	private ImageView weixinLogin;

	@ControlInjection(R.id.loginQQIV)
	private ImageView qqLogin;

	@ControlInjection(R.id.passwordUpdateTV)
	private TextView passwordUpdateView;

	/**
	 * Optional text from the launching intent, shown as a prompt only when the form is displayed.
	 */
	private String promptContent;

	private void bindClickListeners() {

		loginButton.setOnClickListener(this);
		registerView.setOnClickListener(this);
		weixinLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		passwordUpdateView.setOnClickListener(this);

	}

	@Override
	public boolean handleMessage(Message msg) {

		if (dialog != null)
			dialog.dismiss();

		// A new PromptDialog is made when none exists or the current one is still showing, so a
		// visible prompt is not reused.
		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}

		switch (msg.what) {

			case 1101:
				/**
				 * 根据用户id查询查经保存记录
				 */
				BibleRecord record = new BibleDao(this).findRecordByUser(UserSession.getInstance().getUserId());

				if (null != record) {
					AppState.volumeId = record.getVolumeId();
					AppState.chapterId = record.getChapterId();
					AppState.sectionId = record.getSectionId();
				}

				// The user from the message is used only to fill the profile-editing screen.
				User user = (User) msg.getData().getSerializable("user");

				if (UserSession.getInstance().needModifyUserInfo()) {
					Intent intent = new Intent(this,
							UserInfoModifyActivity.class);
					intent.putExtra("user", user);
					startActivity(intent);
				} else {
					startActivity(new Intent(this, MainActivity.class));
				}
				// Finishing here means that pressing back on the next screen does not return to
				// the login form.
				finish();
				break;

			case 1102: {
				int code = msg.getData().getInt("code");
				String message = msg.getData().getString("message");
				loadingDialog.showPrompt(getString(R.string.login_failure),
						message);

				loadingDialog.show();

				break;
			}

			case 9999:
				Toast.makeText(getApplicationContext(),
						getString(R.string.unknown_error), Toast.LENGTH_LONG)
						.show();
				// Blanks the session's user id and token after an unexpected failure, so the check
				// in onCreate does not treat a session as stored.
				UserSession.getInstance().setUserId("");
				UserSession.getInstance().setToken("");
				break;

			case 500: {
				loadingDialog.showPrompt(getString(R.string.login_error),
						msg.getData().getString("message"));
				loadingDialog.show();
				break;
			}

		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is set when a WeChat or QQ login starts. If it is already cleared when the
		// entry activity returns, the attempt counts as cancelled and the loading dialog is
		// dismissed. Otherwise the dialog stays up.
		if (!AppData.isLoginOpenPlatformIng) {
			Logger.d("login from open platform cancel");
			if (dialog != null)
				dialog.dismiss();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.loginBtn:
			// These checks use the untrimmed text, so input made only of spaces passes them.
			if (TextUtils.isEmpty(usernameInput.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.user_name_is_null), Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(passwordInput.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.password_is_null), Toast.LENGTH_SHORT).show();
				break;
			}

			dialog = new LoadingDialog(this, getString(R.string.loading));
			dialog.show();
			// Not cancelable while the login request runs; handleMessage dismisses it.
			dialog.setCancelable(false);
			new ItemRequests(getApplication(), handler).login(usernameInput
					.getText().toString(), passwordInput.getText().toString());
			break;
		case R.id.loginWeiXinIV:
			dialog = new LoadingDialog(this, getString(R.string.loading));
			dialog.show();
			Intent wxIntent = new Intent(this, WXEntryActivity.class);
			wxIntent.putExtra("tag", 0);
			startActivityForResult(wxIntent, 0);
			// Disabled so a second tap cannot launch another platform login; onPause enables it
			// again.
			weixinLogin.setClickable(false);
			AppData.isLoginOpenPlatformIng = true;
			break;
		case R.id.loginQQIV:
			dialog = new LoadingDialog(this, getString(R.string.loading));
			dialog.show();
			Intent qqIntent = new Intent(this, QQEntryActivity.class);
			qqIntent.putExtra("tag", 0);
			startActivityForResult(qqIntent, 0);
			qqLogin.setClickable(false);
			AppData.isLoginOpenPlatformIng = true;
			break;
		case R.id.registerNewAccountTV:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.passwordUpdateTV:
			startActivity(new Intent(this, PasswordUpdateActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		promptContent = getIntent().getStringExtra("promptContent");

		// All three conditions must hold to skip the form. A user id of "0" counts as no session.
		if (StringHelper.isNotEmpty(UserSession.getInstance().getUserId())
				&& !"0".equals(UserSession.getInstance().getUserId())
				&& StringHelper.isNotEmpty(UserSession.getInstance().getToken())) {

			// restoreSession reloads the database connection before UserDao reads the stored user
			// just below, so that lookup uses the reloaded connection.
			restoreSession();
			if (UserSession.getInstance().needModifyUserInfo()) {
				Intent intent = new Intent(this, UserInfoModifyActivity.class);
				intent.putExtra("user", new UserDao().findUser(UserSession.getInstance().getUserId()));
				startActivity(intent);
			} else {
				startActivity(new Intent(this, MainActivity.class));
			}
			finish();

		} else {
			if (StringHelper.isNotEmpty(promptContent)) {
				if (loadingDialog == null || loadingDialog.isShowing()) {
					loadingDialog = new PromptDialog(this);
				}
				loadingDialog.showPrompt("", promptContent);
				loadingDialog.show();
			}
			bindClickListeners();
			initExtra();
			// Set only on the form path; the skip path finishes without storing the handler.
			AppData.loginHandler = handler;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Re-enables both platform buttons disabled on launch, once the platform entry activity
		// covers this screen or the user leaves.
		qqLogin.setClickable(true);
		weixinLogin.setClickable(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initExtra() {
	}

	private void restoreSession() {
		Logger.d("login skip: userId and token is exist");
		DbConnectionManager.getInstance().reload();
	}

}
