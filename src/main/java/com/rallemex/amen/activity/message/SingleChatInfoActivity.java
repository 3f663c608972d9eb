/*
 * Shows the details page for a one-to-one chat given by the "userId" extra: a one-member grid with
 * the other user and a do-not-disturb switch. initView reads the stored dnd flag to set the
 * switch. onStart rebuilds the single grid entry from the local user store each time the screen
 * becomes visible. Leaving with the back key or back button reopens the chat for the same id,
 * unless the profile screen, started with request code 1, returned "close".
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.group.CreateGroupActivity;
import com.rallemex.amen.activity.user.UserInfoActivity;
import com.rallemex.amen.adapter.GroupMemberGridAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.ContactRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleChatInfoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@ControlInjection(value = R.id.top_name)
	private TextView titleView;

	@ControlInjection(value = R.id.gridView1)
	private GridView memberGrid;

	@ControlInjection(value = R.id.top_left)
	private TextView leftButton;

	@ControlInjection(value = R.id.btnNotice)
	private ImageButton noticeButton;

	private GroupMemberGridAdapter memberAdapter;
	private List<HashMap<String, Object>> members = new ArrayList<HashMap<String, Object>>();

	private String userId = "";
	/**
	 * doNotDisturb mirrors the switch; resultClosed records that the profile screen asked for the
	 * chat to stay closed.
	 */
	private boolean doNotDisturb = false, resultClosed = false;

	private void initView() {
		memberAdapter = new GroupMemberGridAdapter(this, false);
		titleView.setText("聊天详情");
		memberGrid.setAdapter(memberAdapter);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		noticeButton.setOnClickListener(this);
		memberGrid.setOnItemClickListener(this);
		UserDao userStore = new UserDao();
		User user = userStore.findUser(userId);
		try {
			// "1" means do-not-disturb is on. A missing user or a null flag throws inside the try
			// and leaves the switch off.
			if (user.getDnd().equals("1")) {
				noticeButton.setBackgroundResource(R.mipmap.switch_open);
				doNotDisturb = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			String bitmapresult = data.getStringExtra("resultCode");
			switch (requestCode) {
			case 1:
				// Only request code 1, the code the profile screen is started with, can set
				// resultClosed.
				if (bitmapresult.equals("close")) {
					resultClosed = true;
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			if (!resultClosed) {
				Intent intent = new Intent();
				intent.setClass(this, SingleChatActivity.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.btnNotice:
			// Each toggle flips the switch image and sends the new "0" or "1" value both to the
			// server request and to the local user row.
			if (doNotDisturb) {
				noticeButton.setBackgroundResource(R.mipmap.switch_close);
				doNotDisturb = false;
				new ContactRequests(getApplication()).updateSingleChatNotice(userId, "0");
				UserDao userStore = new UserDao();
				userStore.updateDnd(userId, "0");
				Toast.makeText(this, "关闭免打扰", Toast.LENGTH_SHORT).show();
			} else {
				noticeButton.setBackgroundResource(R.mipmap.switch_open);
				doNotDisturb = true;
				new ContactRequests(getApplication()).updateSingleChatNotice(userId, "1");
				UserDao userStore = new UserDao();
				userStore.updateDnd(userId, "1");
				Toast.makeText(this, "开启免打扰", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_singleinfo);
		userId = getIntent().getStringExtra("userId");
		initView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The group-creation screen opens when position equals members.size() - 1; with the single
		// entry built in onStart that index is 0, and any other position opens the profile.
		if (position == members.size() - 1) {
			Intent intent;
			intent = IntentManager.createIntent(this,
					CreateGroupActivity.class);
			intent.putExtra("single", true);
			intent.putExtra("userId", userId);
			startActivity(intent);
			finish();
		} else {
			UserDao userStore = new UserDao();
			User user = userStore.findUser(userId);

			Intent intent = IntentManager
					.createIntent(this, UserInfoActivity.class);
			intent.putExtra("user", user);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 ignores auto-repeated key events, so holding back reopens the chat
		// only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (!resultClosed) {
				Intent intent = new Intent();
				intent.setClass(this, SingleChatActivity.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The entry is rebuilt on every start, so edits made on the profile screen appear on
		// return.
		UserDao userStore = new UserDao();
		User u = userStore.findUser(userId);
		members.clear();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", u.getUid());
		map.put("name", u.getNoteName());
		map.put("header", u.getHeadUrl());
		members.add(map);
		memberAdapter.setItems(members);
	}
}
