/*
 * Shows the users whose status is STATUS_ADD_BLACKLIST in the local user store. onCreate creates
 * the store before setupViews, which loads the list and wires the back button and the item click
 * and long-click listeners. onResume reloads the list each time the screen comes back.
 * handleMessage takes the results sent to the activity's handler: it refreshes the list on success
 * and shows a PromptDialog for each failure case.
 */
package com.rallemex.amen.activity.contacts;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.view.dialog.PromptDialog;

import java.util.List;

public class BlacklistActivity extends BaseActivity {

	@ControlInjection(R.id.top_left)
	private TextView backButton;

	@ControlInjection(R.id.top_name)
	private TextView titleText;

	@ControlInjection(R.id.userListView)
	private ListView userListView;
	private com.rallemex.amen.store.UserDao userRepository;

	List<User> users;
	ViewHolder holder;
	/**
	 * Created during field initialization with this activity, before onCreate runs; it is only
	 * attached to the list in setupViews.
	 */
	BaseAdapter adapter = new BlacklistAdapter(this);
	/**
	 * 初始化控件
	 */
	private void setupViews() {
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.blacklist));
		users = this.userRepository.listUsersByStatus(User.STATUS_ADD_BLACKLIST);
		userListView.setAdapter(adapter);
		userListView.setOnItemClickListener(new BlacklistItemClickListener(this));
		userListView.setOnItemLongClickListener(new BlacklistItemLongClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blacklist);
		// Must be assigned before setupViews, which queries it at once.
		this.userRepository = new com.rallemex.amen.store.dao.UserDao();
		setupViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from the store so that changes made on other screens appear on return; the list
		// is replaced, not edited in place, and the adapter is then told to redraw.
		users = this.userRepository.listUsersByStatus(User.STATUS_ADD_BLACKLIST);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Any inherited dialog still open is dismissed first, whatever the message.
		if (dialog != null){
			dialog.dismiss();
		}

		// A new PromptDialog replaces the old one when there is none or the current one is still
		// showing, so a prompt that is on screen is never reused.
		if (BlacklistActivity.this.loadingDialog == null || BlacklistActivity.this.loadingDialog.isShowing()){
			BlacklistActivity.this.loadingDialog = new PromptDialog(this);
		}

		switch (msg.what) {
		case 1169:
			Toast.makeText(getApplicationContext(), getString(R.string.friend_remove_blacklist_success), Toast.LENGTH_LONG).show();
			// After the success case the list is reloaded from the store so that the removed user
			// disappears.
			this.users = this.userRepository.listUsersByStatus(User.STATUS_ADD_BLACKLIST);
			adapter.notifyDataSetChanged();
			break;
		case 1170:
			int code = msg.getData().getInt("code");
			String message = msg.getData().getString("message");

			// The message string from the bundle is shown under the removal-failure title.
			BlacklistActivity.this.loadingDialog.showPrompt(getString(R.string.friend_remove_blacklist_failure), message);
			BlacklistActivity.this.loadingDialog.show();
			break;
		case 500:
			// 500 shows the bundle's message with no title, and 9999 shows the generic
			// unknown-error text.
			BlacklistActivity.this.loadingDialog.showPrompt("", msg.getData().getString("message"));
			BlacklistActivity.this.loadingDialog.show();
			break;
		case 9999:
			BlacklistActivity.this.loadingDialog.showPrompt("", getString(R.string.unknown_error));
			BlacklistActivity.this.loadingDialog.show();
			break;
		}
		return false;
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView subtitle;
		TextView info;
	}
}
