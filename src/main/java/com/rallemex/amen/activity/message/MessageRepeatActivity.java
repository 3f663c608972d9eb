/*
 * Lets the user choose where to forward a message: a recent one-to-one or group session, a new
 * group, or an existing group. The message comes from the "AMMessage" extra in onCreate. It is
 * passed on as "amMessage" when the group-creation or group-list screen is opened. Leaving through
 * the top-left button or the first back press reopens the chat the message came from, single or
 * group, and then finishes instead of simply returning to the caller.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.contacts.GroupChatListActivity;
import com.rallemex.amen.activity.group.CreateGroupActivity;
import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.adapter.SessionAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class MessageRepeatActivity extends BaseActivity {
	@ControlInjection(R.id.top_name)
	private TextView titleText;

	@ControlInjection(R.id.top_left)
	private TextView leftText;

	@ControlInjection(R.id.recent_friends_list)
	private ListView friendsList;
	
	@ControlInjection(R.id.createChatLayout)
	private RelativeLayout createChatLayout;
	
	@ControlInjection(R.id.selectGroupLayout)
	private RelativeLayout selectGroupLayout;
	
	/**
	 * Set in onCreate; its group id decides which chat the exit paths reopen.
	 */
	AMMessage message;

	private void initView() {
		leftText.setVisibility(View.VISIBLE);
		titleText.setText(getString(R.string.message_pop_repeat));
		leftText.setOnClickListener(this);
		createChatLayout.setOnClickListener(this);
		selectGroupLayout.setOnClickListener(this);
	}

	/**
	 * Reads up to 1000 sessions and keeps only chat and group-chat ones. Group sessions take the
	 * icon of the group named by their last message's group id. Single sessions take the user's
	 * head picture and note name. An exception outside the inner catch drops the whole list, while
	 * a failed group lookup only leaves that session's icon unchanged.
	 */
	private void loadSessions(){
		try {
			List<Session> sessionList = new SessionDao().listSessions(1000);
			List<Session> successList = new ArrayList<Session>();
			for(Session session:sessionList){
				if(session.getSessionType().equals(SessionType.CHAT)||session.getSessionType().equals(SessionType.GROUP_CHAT)){
					// The last message is fetched only for its group id, which the group branch
					// needs.
					AMMessage message = new MessageDao().findMessage(session.getLastMessageId());
					if(session.getSessionType().equals(SessionType.GROUP_CHAT)){
						try {
							GroupDao groupDao = new GroupDao();
							session.setSessionIcon(groupDao.findGroup(message.getGroupId()).getIcon());
						} catch (Exception e) {
							e.printStackTrace();
						}

					}else{
						UserDao userDao = new UserDao();
						User user = userDao.findUser(session.getTargetId());
						// A session whose user is not found keeps its stored name and icon but is
						// still listed.
						if(user!=null){
							session.setSessionIcon(user.getHeadUrl());
							session.setSessionName(user.getNoteName());
						}

					}
					// Only chat and group-chat sessions reach here, so other session types never
					// appear in the list.
					successList.add(session);
				}
			}
			SessionAdapter sessionAdapter = new SessionAdapter(this,successList);
			friendsList.setAdapter(sessionAdapter);
			// Item clicks go to SessionItemClickListener, which is given this activity.
			friendsList.setOnItemClickListener(new SessionItemClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.createChatLayout:
			intent = IntentManager.createIntent(this, CreateGroupActivity.class);
			intent.putExtra("amMessage", message);
			startActivity(intent);
			break;
		case R.id.selectGroupLayout:
			intent = IntentManager.createIntent(this, GroupChatListActivity.class);
			intent.putExtra("amMessage", message);
			startActivity(intent);
			break;
		case R.id.top_left:
			// A null group id means the message came from a single chat, which is reopened for
			// the other user (userTo of a sent message, userFrom of a received one). Otherwise the
			// group chat is reopened.
			if(message.getGroupId()==null){
				// Single chats are opened with a plain Intent carrying "user_id", while group
				// chats go through IntentManager with a "groupId" bundle.
				intent = new Intent();
				intent.setClass(this, SingleChatActivity.class);
				intent.putExtra("user_id",message.getUserFrom().equals(UserSession.getInstance().getUserId()) ? message.getUserTo() : message.getUserFrom());
				startActivity(intent);
				this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				intent = IntentManager.createIntent(this, GroupChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("groupId", message.getGroupId());
				intent.putExtras(bundle);
				startActivity(intent);
				this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the single-user picker layout, which supplies the list and the two option rows.
		setContentView(R.layout.activity_single_user_picker);
		message = (AMMessage)getIntent().getSerializableExtra("AMMessage");
		initView();
		loadSessions();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking repeat count 0 makes a held back key act only once.
		if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
			if(message.getGroupId()==null){
				Intent intent = new Intent();
				intent.setClass(this, SingleChatActivity.class);
				intent.putExtra("user_id",message.getUserFrom().equals(UserSession.getInstance().getUserId()) ? message.getUserTo() : message.getUserFrom());
				startActivity(intent);
			}else{
				Intent intent = IntentManager.createIntent(this, GroupChatActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("groupId", message.getGroupId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			finish();
			// The first back press reopens the chat as the top-left button does, but without the
			// slide animation, and super is not called.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
