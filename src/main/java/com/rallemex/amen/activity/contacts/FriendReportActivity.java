/*
 * Lets the user report another user. A radio group is filled from the report_text array, and the
 * last button stands for the free text typed in otherEditText. On submit, the chosen text goes to
 * UserRequests.reportUser with the id from the "userId" extra. Replies come back through
 * handleMessage, which closes the screen on success and shows a prompt otherwise.
 */
package com.rallemex.amen.activity.contacts;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.UserRequests;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;

public class FriendReportActivity extends BaseActivity {

	@ControlInjection(R.id.top_left)
	private TextView topLeftText;
	@ControlInjection(R.id.top_name)
	private TextView topNameText;
	@ControlInjection(R.id.top_right)
	private TextView topRightText;
	@ControlInjection(R.id.radioGroup)
	private RadioGroup radioGroup;
	@ControlInjection(R.id.otherText)
	EditText otherEditText;


	/**
	 * Filled in initView; its length is also the id of the last radio button, which onClick treats
	 * as the free-text choice.
	 */
	String[]reportTexts;
	private String content;
	private long userId;


	private void initView() {
		topNameText.setText(getString(R.string.report_tipfriend));
		topLeftText.setVisibility(View.VISIBLE);
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setText(getString(R.string.submit));
		topLeftText.setOnClickListener(this);
		topRightText.setOnClickListener(this);
		
		reportTexts=getResources().getStringArray(R.array.report_text);
		//为RadioGroup布局添加单选按钮
		for(int i=0;i<reportTexts.length;i++){
			RadioButton button = new RadioButton(this);
			button.setText(reportTexts[i]);
			// Ids start at 1, so with 5 texts the ids run 1 to 5, and the button with id 5 (equal
			// to the array length) selects the free text.
			button.setId(i+1);
			button.setTextColor(getResources().getColor(R.color.font_black));
			button.setTextSize(20);
			button.setPadding(25, 20, 25, 20);
			button.setButtonDrawable(null);
			button.setButtonDrawable(R.drawable.custom_radio_btn);
			button.setOnCheckedChangeListener(new ReportRadioListener(this,button));
			// The first option is checked from the start, so a checked id normally exists on
			// submit.
			if(i==0){
				button.setChecked(true);
			}
			radioGroup.addView(button);
		}
		radioGroup.setOnCheckedChangeListener(new ReportOptionListener(this));

	}

	@Override
	public boolean handleMessage(Message msg) {
		// The loading dialog from a submit is dismissed first; a new PromptDialog is made when
		// none exists or the old one is still showing.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(FriendReportActivity.this);
		}
		switch (msg.what) {
		// 500 and 9999 show an error prompt, 1173 confirms with a toast and closes, and 1174 shows
		// the server's failure message.
		case 500:
			String message = msg.getData().getString("message");
			loadingDialog.showPrompt(getString(R.string.friend_report_error),
					message);
			loadingDialog.show();
			break;
		case 1173:
			Toast.makeText(getApplicationContext(),
					getString(R.string.friend_report_success),Toast.LENGTH_SHORT).show();
			finish();
			break;
		case 1174:
			int code = msg.getData().getInt("code");
			String messagech = msg.getData().getString("message");
			loadingDialog.showPrompt(getString(R.string.friend_report_failure),
					messagech);
			loadingDialog.show();
			break;
		case 9999:
			loadingDialog.showPrompt(getString(R.string.friend_report_error),
					getString(R.string.unknown_error));
			loadingDialog.show();
			break;

		default:
			break;
		}
		return false;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.top_right:
			int checkedId = radioGroup.getCheckedRadioButtonId();
			// -1 means no button is checked.
			if(checkedId == -1){
				Toast.makeText(getApplicationContext(),
						getString(R.string.commont_is_null), Toast.LENGTH_SHORT).show();
				break;
			}
			// The last button takes its content from the edit field instead of its own label.
			if(checkedId==reportTexts.length){
				content=otherEditText.getText().toString();
			}
			else{
				content = ((RadioButton) radioGroup
						.findViewById(checkedId)).getText()
						.toString();
			}
			// Empty content, including an empty free-text field, only shows a toast and sends
			// nothing.
			if(TextUtils.isEmpty(content)){
				Toast.makeText(getApplicationContext(),
					getString(R.string.commont_is_null), Toast.LENGTH_SHORT).show();
				break;
			}else{
				// 提交举报
				dialog = new LoadingDialog(FriendReportActivity.this,
						getString(R.string.loading));
				dialog.show();
				// The loading dialog cannot be cancelled, so it stays until handleMessage
				// dismisses it.
				dialog.setCancelable(false);
				UserRequests service = new UserRequests(getApplication(),
						handler);
				service.reportUser(userId, content);
				break;
			}
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_report);
		// A missing extra gives a userId of 0.
		userId = getIntent().getLongExtra("userId", 0);
		initView();
	}


}
