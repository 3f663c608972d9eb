/*
 * Binds a phone number to the account in two steps: request a verification code for the typed
 * number, then submit the number and the code. Requesting a code sends it through
 * PageRequestSender with the inherited handler and starts a 60-second countdown on the code
 * button. handleMessage reacts to result codes: on a received code it stores the code, its
 * validity in seconds and the local receive time, which isCodeValid later checks before the bind
 * request goes out through AvatarRequests. Failure results reset the countdown so another code can
 * be requested.
 */
package com.rallemex.amen.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.entity.net.response.AuthGetInfo;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.request.PageRequestSender;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;

/**
 * 手机绑定页面
 */
public class PhoneBindActivity extends BaseActivity {

	@ControlInjection(R.id.usernameET)
	private EditText phoneEditText;

	@ControlInjection(R.id.codeET)
	private EditText codeEditText;

	@ControlInjection(R.id.top_left)
	private TextView backText;

	@ControlInjection(R.id.top_name)
	private TextView titleText;

	@ControlInjection(R.id.submitBtn)
	private Button submitButton;

	@ControlInjection(R.id.getCodeTV)
	private Button getCodeButton;

	private CodeCountDownTimer countDownTimer;

	// 服务器返回的验证码
	private String shortCode;
	// 收到验证码的时间
	private long sendTime;
	// 有效时长(秒)
	private long duration;

	// 记录请求的电话号码
	private String requestedPhone = "";

	/**
	 * Returns true with no local check while no code has been stored or the duration is 0.
	 * Otherwise the input must equal the stored code exactly and the current time must not pass
	 * sendTime + duration * 1000 ms. Example: duration 300 and sendTime T means the code is
	 * accepted until T + 300000 ms.
	 */
	private boolean isCodeValid(String code) {
		if (StringHelper.isEmpty(shortCode) || (0 == duration)) {
			return true;
		} else {
			return code.equals(String.valueOf(shortCode))
					&& (System.currentTimeMillis() <= (sendTime + duration * 1000));
		}

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backText.setVisibility(View.VISIBLE);
		// The activity is the listener for every control here, and onClick tells them apart by
		// view id.
		backText.setOnClickListener(this);
		titleText.setText(getString(R.string.phone_bind));

		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
	}

	/**
	 * requestedPhone starts as "", and submit rejects an empty phone first, so submitting fails
	 * here until a code has been requested for the same trimmed number.
	 */
	private boolean isPhoneUnchanged(String phone) {
		return phone.equals(requestedPhone);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// 关闭加载框
		if (dialog != null) {
			dialog.dismiss();
		}
		// A fresh PromptDialog is made when none exists or the current one is still showing, so a
		// visible prompt is not reused for the next message.
		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}

		switch (msg.what) {
		// 请求失败提示
		case 500:
			loadingDialog.showPrompt("",
					msg.getData().getString("message"));
			loadingDialog.show();
			if (countDownTimer != null) {
				countDownTimer.resetButton();
			}
			break;
		// 获取验证码成功
		case 1109:
			// The code data is kept for isCodeValid. sendTime is taken when this message is
			// handled, so the validity window counts from local receipt.
			AuthGetInfo authInfo = (AuthGetInfo) msg.getData().getSerializable(
					"auth");
			String promptMessage = authInfo.getMessage();
			shortCode = authInfo.getShortCode();
			duration = authInfo.getDuration();
			sendTime = System.currentTimeMillis();
			if (StringHelper.isNotEmpty(promptMessage)) {
				Toast.makeText(getApplicationContext(), promptMessage,
						Toast.LENGTH_LONG).show();
			}
			break;
		// 获取验证码失败
		case 1110:
			int code = msg.getData().getInt(
					"code");
			String errorMsg = msg.getData().getString(
					"message");
			loadingDialog.showPrompt(
					getString(R.string.auth_code_get_failure), errorMsg);
			loadingDialog.show();
			if (countDownTimer != null) {
				countDownTimer.resetButton();
			}
			break;
		// 绑定成功
		case 1153:
			Toast.makeText(getApplicationContext(),
					getString(R.string.phone_bind_success), Toast.LENGTH_SHORT)
					.show();
			finish();
			break;
		// 绑定失败
		case 1154:
			// Bind failure shows the server message but leaves any running countdown alone.
			int register_code = msg.getData().getInt(
					"code");
			String bindmessage = msg.getData().getString(
					"message");
			loadingDialog.showPrompt(
					getString(R.string.phone_bind_failure), bindmessage);
			loadingDialog.show();
			break;
		// 未知错误
		case 9999:
			// Unknown error resets the countdown before showing the prompt.
			loadingDialog.showPrompt(
					getString(R.string.auth_code_get_error),
					getString(R.string.unknown_error));
			if (countDownTimer != null) {
				countDownTimer.resetButton();
			}
			loadingDialog.show();
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.top_left:
			finish();
			break;
		case R.id.getCodeTV:
			// This check runs on the untrimmed text, while requestedPhone stores the trimmed value
			// and the request sends the untrimmed text.
			if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.phone_is_null), Toast.LENGTH_SHORT)
						.show();
			} else {
				requestedPhone = phoneEditText.getText().toString().trim();
				// 获取验证码
				new PageRequestSender(getApplication(), handler).getAuthCode(
						6, phoneEditText
								.getText().toString());
				// 开始计时60秒
				countDownTimer = new CodeCountDownTimer(60000L,
						1000L);
				// Each tick disables the code button, so further requests are blocked until
				// onFinish or resetButton restores it.
				countDownTimer.start();
			}
			break;
		case R.id.submitBtn:
			String phone = phoneEditText.getText().toString().trim();
			String code = codeEditText.getText().toString().trim();
			// Checks run in order: empty phone, empty code, number changed since the code request,
			// wrong or expired code. Only when all pass is the loading dialog shown and the bind
			// sent.
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.phone_is_null), Toast.LENGTH_SHORT)
						.show();
			} else if (TextUtils.isEmpty(code)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.code_is_null), Toast.LENGTH_SHORT)
						.show();
			} else if (!isPhoneUnchanged(phone)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.phone_is_change), Toast.LENGTH_SHORT)
						.show();
			} else if (!isCodeValid(code)) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.code_is_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				// dialog is the inherited field that handleMessage dismisses first on any reply.
				dialog = new LoadingDialog(
						PhoneBindActivity.this,
						getString(R.string.loading));
				dialog.show();
				// 加载框不可取消
				dialog.setCancelable(false); 
				
				AvatarRequests avatarAsyncHttpRequest = new AvatarRequests(
						getApplication(), handler);
				// Bind outcomes are handled in handleMessage under 1153 (success, closes the page)
				// and 1154 (failure prompt).
				avatarAsyncHttpRequest.bindPhone(phone, code);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_bind);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from writing to the button after the activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Inner, non-static class, so its callbacks reach getCodeButton of the owning activity.
	 */
	private class CodeCountDownTimer extends CountDownTimer {
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 停止计时并恢复获取验证码按钮
		 */
		public void resetButton() {
			// Cancelling first stops pending ticks from disabling the button again right after it
			// is restored.
			this.cancel();
			getCodeButton.setText(getString(R.string.get_code));
			getCodeButton.setClickable(true);
		}

		// 完成
		@Override
		public void onFinish() {
			resetButton();
		}

		// 倒计时
		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setClickable(false);
			// Integer division of the remaining milliseconds, e.g. 59400 gives "59s".
			getCodeButton.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
