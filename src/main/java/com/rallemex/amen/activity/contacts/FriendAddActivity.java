/*
 * Entry screen for adding friends: a back button and four tappable entries, each opening another
 * screen. The search box cannot be edited and acts only as a button to FriendSearchActivity. The
 * contacts row opens FriendAddContactsActivity. The addFriendByWeChat and addFriendByQQ rows both
 * open ShareChoiceActivity, told apart by the int extra "tag".
 */
package com.rallemex.amen.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.system.ShareChoiceActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.injection.ControlInjection;

public class FriendAddActivity extends BaseActivity {

	@ControlInjection(R.id.top_name)
	private TextView titleText;
	@ControlInjection(R.id.top_left)
	private TextView backButton;


	@ControlInjection(R.id.search_editText)
	private EditText searchEditText;//搜索框

	@ControlInjection(R.id.addFriendByContacts)
	private RelativeLayout contactsLayout;

	@ControlInjection(R.id.addFriendByWeChat)
	private RelativeLayout wechatLayout;

	@ControlInjection(R.id.addFriendByQQ)
	private RelativeLayout qqLayout;

	public void initView(){
		titleText.setText(getString(R.string.addfriend));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		contactsLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		qqLayout.setOnClickListener(this);
		// The search box shares the activity's click listener; because its input type is set to
		// TYPE_NULL below, a tap brings up no keyboard and only opens the search screen.
		searchEditText.setOnClickListener(this);

		//禁止编辑
		searchEditText.setInputType(InputType.TYPE_NULL);
	}

	@Override
	public void onClick(View view) {
		// One Intent variable is filled per branch; clicks on ids not listed in the switch do
		// nothing.
		Intent intent = null;
		switch (view.getId()){
			case R.id.top_left:
				finish();
				break;
			case R.id.search_editText:
				intent = IntentManager.createIntent(
						getApplicationContext(), FriendSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.addFriendByContacts:
				intent = IntentManager.createIntent(
						getApplicationContext(), FriendAddContactsActivity.class);
				startActivity(intent);
				break;
			case R.id.addFriendByWeChat:
				intent = new Intent(FriendAddActivity.this, ShareChoiceActivity.class);
				// ShareChoiceActivity receives tag 1 from the addFriendByWeChat row and tag 0 from
				// the addFriendByQQ row.
				intent.putExtra("tag", 1);
				startActivity(intent);
				break;
			case R.id.addFriendByQQ:
				intent = new Intent(FriendAddActivity.this, ShareChoiceActivity.class);
				intent.putExtra("tag", 0);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriend);
		initView();
	}

}
