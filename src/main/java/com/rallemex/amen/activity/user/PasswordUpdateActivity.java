/*
 * Resets a password using a phone number and an SMS code. Asking for a code records the phone in
 * lastPhone, sends the request through PageRequestSender and starts a 60-second countdown on the
 * button. Reply 1109 then stores the code, its validity duration and the arrival time. Submit
 * requires phone, password and code, requires the phone to equal lastPhone and the code to pass
 * isCodeValid, then calls FormRequests.updatePassword. Success 1149 opens LoginActivity.
 * Code-request errors show a prompt and restore the button.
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
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.net.response.AuthGetInfo;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.FormRequests;
import com.rallemex.amen.request.PageRequestSender;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;

public class PasswordUpdateActivity extends BaseActivity {

	@ControlInjection(R.id.usernameET)
	private EditText phoneInput;
	
	@ControlInjection(R.id.codeET)
	private EditText codeInput;
	
	@ControlInjection(R.id.passwordET)
	private EditText passwordInput;
	
	@ControlInjection(R.id.top_left)
	private TextView leftButton;
	
	@ControlInjection(R.id.top_name)
	private TextView titleView;
	
	@ControlInjection(R.id.submitBtn)
	private Button submitButton;

	@ControlInjection(R.id.getCodeTV)
	private Button getCodeButton;
	
	@ControlInjection(R.id.tvTip)
	private TextView tipView;

	/**
	 * Replaced on each code request; onDestroy and the error cases cancel the current one.
	 */
	private CodeCountDown countDown;
	/**
	 * Starts empty, so submitting before any code request fails the phone check for any non-empty
	 * phone.
	 */
	private String lastPhone = "";
	/**
	 * shortCode and duration (seconds) come from reply 1109. sentTime is the local clock when that
	 * reply arrives, not when the request was sent.
	 */
	private String shortCode;
	private long sentTime, duration;

	/**
	 * With no stored code, or a duration of zero, any entered code passes. Otherwise it must match
	 * exactly and arrive in time. For example, duration 300 and sentTime T accept until T + 300000
	 * ms.
	 */
	private boolean isCodeValid(String ce) {
		
		if (StringHelper.isEmpty(shortCode) || 0 == duration) {
			return true;
		}
		
		boolean codeMathced = ce.equals(String.valueOf(shortCode));
		// duration is a long, so duration * 1000 is computed in long arithmetic and does not
		// overflow int.
		boolean timeValided = System.currentTimeMillis() <= (sentTime + duration*1000);
		boolean result = codeMathced && timeValided;
		
		return result;
	}
	
	private void setupViews() {

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		titleView.setText(getString(R.string.find_password));
		tipView.setText("其他原因导致无法登录：\r\n"
				+ "1、请检查是否正常连接互联网。\r\n"
				+ "2、确定是否已经被封号\r\n\r\n如果无法解决您的问题,\r\n"
				+ "请联系" + getString(R.string.aboutus_qq_group) + "  协助解决.");

		submitButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);

	}

	/**
	 * Both sides are trimmed (lastPhone at the code request, phone at submit), so only a real
	 * change of number after asking for a code fails here.
	 */
	private boolean isPhoneUnchanged(String phoneNumber) {
		return phoneNumber.equals(lastPhone);
	}

	@Override
	public boolean handleMessage(Message msg) {

		if (dialog != null)
			dialog.dismiss();

		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}

		switch (msg.what) {

			case 500: {
				loadingDialog.showPrompt("", msg.getData().getString("message"));
				loadingDialog.show();

				// Code 500 can answer either request, and the button is restored in both cases
				// whenever a countdown exists.
				if (countDown != null) {
					countDown.resetGetCodeButton();
				}

				break;
			}

			case 1109: {
				
				AuthGetInfo info = (AuthGetInfo) msg.getData().getSerializable("auth");
				
				String message = info.getMessage();
				shortCode = info.getShortCode();
				duration = info.getDuration();
				// The validity window in isCodeValid is measured from this moment.
				sentTime = System.currentTimeMillis();
				
				if (StringHelper.isNotEmpty(message)) {
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}
				break;
			}
			
			case 1110: {
				int code = msg.getData().getInt("code");
				String message = msg.getData().getString("message");
				loadingDialog.showPrompt(getString(R.string.auth_code_get_failure), message);
				loadingDialog.show();
				if (countDown != null) {
					countDown.resetGetCodeButton();
				}
				break;
			}
			
			case 9999: {
				loadingDialog.showPrompt(getString(R.string.auth_code_get_error),
						getString(R.string.unknown_error));
				loadingDialog.show();

				if (countDown != null) {
					countDown.resetGetCodeButton();
				}

				break;
			}
			
			/**
			 * 修改密码回调
			 */
			case 1149: {
				Toast.makeText(getApplicationContext(), getString(R.string.password_update_success), Toast.LENGTH_SHORT).show();
				startActivity(IntentManager.createIntent(getApplicationContext(), LoginActivity.class));
				finish();
				break;
			}

			case 1150: {
					
				int code = msg.getData().getInt("code");
				String message = msg.getData().getString("message");
				loadingDialog.showPrompt(getString(R.string.password_update_failure), message);
				loadingDialog.show();
				break;
			}
			
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.top_left:
				finish();
				break;
		
			case R.id.submitBtn: {
				
				String phone = phoneInput.getText().toString().trim();
				String password = passwordInput.getText().toString().trim();
				String code = codeInput.getText().toString().trim();
				
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.phone_is_null), Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.password_is_null), Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.code_is_null), Toast.LENGTH_SHORT).show();
					break;
				}
				if (!isPhoneUnchanged(phone)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.phone_is_change), Toast.LENGTH_SHORT).show();
					break;
				}
				if (!isCodeValid(code)) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.code_is_error), Toast.LENGTH_SHORT).show();
					break;
				}
				dialog = new LoadingDialog(this, getString(R.string.loading));
				dialog.show();
				dialog.setCancelable(false);
				// Not cancelable while the update runs; handleMessage dismisses it on the reply.
				new FormRequests(getApplication(), handler).updatePassword(phone, password, code);
				break;
			}
			
			case R.id.getCodeTV:
				
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					Toast.makeText(getApplicationContext(), getString(R.string.phone_is_null), Toast.LENGTH_SHORT).show();
					break;
				} else {
					lastPhone = phoneInput.getText().toString().trim();
				}
				new PageRequestSender(getApplication(), handler).getAuthCode(8, phoneInput.getText().toString());
				// Runs 60000 ms in 1000 ms ticks. Each tick shows whole seconds left, so 42500 ms
				// remaining shows "42s".
				countDown = new CodeCountDown(60 * 1000, 1000);
				countDown.start();
				break;
		
			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_update);
		
		setupViews();
		initExtra();
	}

	@Override
	protected void onDestroy() {
		// Cancelled so no further ticks touch the button after the activity is destroyed.
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}

	private class CodeCountDown extends CountDownTimer {

		public CodeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void resetGetCodeButton() {
			// Cancelling first stops a pending onTick from making the button unclickable again
			// right after it is restored.
			cancel();
			getCodeButton.setText(getString(R.string.get_code));
			getCodeButton.setClickable(true);
		}

		@Override
		public void onFinish() {
			resetGetCodeButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The button becomes unclickable on the first tick rather than at the tap, and each
			// tick sets it again.
			getCodeButton.setClickable(false);
			getCodeButton.setText(millisUntilFinished / 1000 + "s");
		}

	};

	private void initExtra() {
	}

	
}
