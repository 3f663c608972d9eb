/*
 * Shows the sex options from UserSex as a list with the user's current choice checked, and returns
 * the picked label to the caller. Without autoCommit a tap finishes at once. With autoCommit the
 * new code is written into the user, a non-cancelable loading dialog covers the request, and
 * handleMessage decides from the reply whether the result is returned. The @ControlInjection
 * fields are filled during setContentView, so onCreate may only call setupViews after it.
 */
package com.rallemex.amen.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.entity.enums.UserSex;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * List picker. activityType 1 picks the sex and answers result 1011 with the label in "sexStr";
 * with autoCommit the change is saved on the server first.
 */
public class InputListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ControlInjection(R.id.top_left)
	private TextView leftButton;

	@ControlInjection(R.id.top_name)
	private TextView titleView;

	@ControlInjection(R.id.listView)
	private ListView listView;

	private User user;
	private boolean autoCommit;
	private String selected;
	/**
	 * Filled in UserSex.values() order, so each list position maps straight to a label.
	 */
	private List<String> labels = new ArrayList<String>();

	private BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return labels.size();
		}

		public Object getItem(int position) {
			return labels.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position and convertView is ignored, so a check or
			// green text set for one row never shows up on another.
			View view = LayoutInflater.from(InputListActivity.this).inflate(R.layout.view_list_item_simple, null);
			TextView contentView = (TextView) view.findViewById(R.id.contentTV);
			ImageView checkView = (ImageView) view.findViewById(R.id.checkIV);
			String label = labels.get(position);
			contentView.setText(label);
			contentView.setTextSize(17);
			// 当前选项打勾并显示绿色
			if (label.equals(user.getSex())) {
				checkView.setVisibility(View.VISIBLE);
				contentView.setTextColor(getResources().getColor(R.color.font_green));
			}
			return view;
		}
	};

	private void setupViews() {
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.sex_label));
		for (UserSex sex : UserSex.values()) {
			labels.add(sex.getResultMsg());
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("sexStr", selected);
		setResult(1011, intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		selected = labels.get(position);
		if (!autoCommit) {
			finishWithResult();
			return;
		}
		// The list holds display labels, so the label is turned back into its UserSex, and the
		// user object stores that option's result code.
		user.setSex(UserSex.parseByMsg(selected).getResultCode());
		dialog = new LoadingDialog(this, getString(R.string.loading));
		dialog.show();
		// Not cancelable, so the screen stays blocked until handleMessage dismisses the dialog.
		dialog.setCancelable(false);
		new AvatarRequests(getApplication(), handler).modifyUserInfo(user);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed before the switch, so every reply, including a what value not listed below,
		// clears the loading dialog.
		if (dialog != null)
			dialog.dismiss();

		switch (msg.what) {
		case 1113:
			finishWithResult();
			break;
		case 1114:
			Toast.makeText(getApplicationContext(), getString(R.string.user_info_modify_failure),
					Toast.LENGTH_LONG).show();
			// Finishing without setResult leaves the caller with RESULT_CANCELED and no sexStr.
			finish();
			break;
		case 9999:
			Toast.makeText(getApplicationContext(), getString(R.string.user_info_modify_error),
					Toast.LENGTH_LONG).show();
			finish();
			break;
		case 500:
			Toast.makeText(getApplicationContext(), msg.getData().getString("message"), Toast.LENGTH_LONG).show();
			finish();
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
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_input_list);

		user = (User) getIntent().getSerializableExtra("user");
		autoCommit = getIntent().getBooleanExtra("autoCommit", false);

		setupViews();
	}
}
