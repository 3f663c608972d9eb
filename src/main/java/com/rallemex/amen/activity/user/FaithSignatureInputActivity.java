/*
 * Edits the user's signature, capped at 140 characters, with a remaining count kept up to date by
 * SignatureTextWatcher. The top-left button submits. With autoCommit, the text is stored on the
 * User and sent through AvatarRequests, and handler code 1113 returns it. Without autoCommit, it
 * is returned at once. Both paths return result code 1013 with extra "faithSignature". Failure
 * codes toast and finish without setting a result.
 */
package com.rallemex.amen.activity.user;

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
import com.rallemex.amen.view.dialog.LoadingDialog;

public class FaithSignatureInputActivity extends BaseActivity {
	
	@ControlInjection(R.id.top_left)
	private TextView leftButton;
	
	@ControlInjection(R.id.top_name)
	private TextView titleView;

	@ControlInjection(R.id.faithSignatureET)
	private EditText signatureInput;
	
	@ControlInjection(R.id.numberTV)
	TextView countView;
	
	/** 最大输入长度 */
	int maxLength = 140;
	/** 剩余输入限制 */
	int remaining;
	
	private User user;
	private boolean autoCommit;
	private String signature;

	private void setupViews() {

		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.faith_signature_label));
		
	}

	private void bindSignature() {
		// setText runs before null is replaced, so a null signature shows as empty text, and the
		// length below then works on "" rather than null.
		signature = user.getSigna();
		signatureInput.setText(signature);
		signature = signature == null ? "" : signature;
		// For example, a 20-character signature gives 140 - 20 = 120 remaining.
		remaining = maxLength - signature.length();
		countView.setText(String.valueOf(remaining));
		// The watcher is added after the initial setText, so loading the stored signature does not
		// trigger it.
		signatureInput.addTextChangedListener(new SignatureTextWatcher(this));
	}
	
	private void submitSignature() {
		
		// Trimmed, so the value returned can be shorter than the text shown.
		signature = signatureInput.getText().toString().trim();
		if (autoCommit) {
			user.setSigna(signature);
			dialog = new LoadingDialog(this, getString(R.string.loading));
			dialog.show();
			// Not cancelable, so the dialog stays up until handleMessage dismisses it when the
			// request answers.
			dialog.setCancelable(false);
			new AvatarRequests(getApplication(), handler).modifyUserInfo(user);
		} else {
			Intent intent = new Intent();
			intent.putExtra("faithSignature", signature);
			setResult(1013, intent);
			finish();
		}
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		if (dialog != null)
			dialog.dismiss();

		switch (msg.what) {
		
			// Returns the signature field captured in submitSignature, the same trimmed text
			// already set on the user.
			case 1113: {
				Intent intent = new Intent();
				intent.putExtra("faithSignature", signature);
				setResult(1013, intent);
				finish();
				break;
			}
		
			case 1114:
				Toast.makeText(getApplicationContext(),
						getString(R.string.user_info_modify_failure),
						Toast.LENGTH_LONG).show();
				finish();
				break;
			
			case 9999:
				Toast.makeText(getApplicationContext(),
						getString(R.string.user_info_modify_error),
						Toast.LENGTH_LONG).show();
				finish();
				break;
	
			case 500:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("message"), Toast.LENGTH_LONG)
						.show();
				finish();
				break;
	
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_left:
			// The top-left button submits rather than discarding, so leaving this way always saves
			// or returns the edited text.
			submitSignature();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faith_signature_input);
		
		// The "user" extra is required: bindSignature reads it without a null check.
		user = (User) getIntent().getSerializableExtra("user");
		autoCommit = getIntent().getBooleanExtra("autoCommit", false);
		
		setupViews();
		
		bindSignature();
		
	}

}
