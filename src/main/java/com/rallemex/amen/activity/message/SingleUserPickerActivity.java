/*
 * Lets the user choose where to share the BibleSection received in the "bibleSection" extra. The
 * choices are a recent chat session, the group-creation screen or the group-chat list, and the
 * section is passed on to each screen. loadRecentSessions reads up to 1000 sessions and keeps the
 * one-to-one and group chat types. It fills each kept session's icon, and for one-to-one chats its
 * name, from the group or user store before handing the list to a SessionAdapter. Taps on that
 * list go to UserPickerItemClickListener.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.contacts.GroupChatListActivity;
import com.rallemex.amen.activity.group.CreateGroupActivity;
import com.rallemex.amen.adapter.SessionAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.dao.MessageDao;
import com.rallemex.amen.dao.SessionDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;

import java.util.ArrayList;
import java.util.List;

public class SingleUserPickerActivity extends BaseActivity {

	@ControlInjection(value = R.id.top_left)
	private TextView leftButton;

	@ControlInjection(value = R.id.top_name)
	private TextView titleView;

	@ControlInjection(value = R.id.recent_friends_list)
	private ListView recentFriendsList;

	@ControlInjection(value = R.id.createChatLayout)
	private RelativeLayout createChatLayout;

	@ControlInjection(value = R.id.selectGroupLayout)
	private RelativeLayout selectGroupLayout;

	BibleSection bibleSection;

	private void initView() {
		leftButton.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.pop_share));
		leftButton.setOnClickListener(this);
		createChatLayout.setOnClickListener(this);
		selectGroupLayout.setOnClickListener(this);
	}

	private void loadRecentSessions() {
		try {

			SessionDao sessionStore = new SessionDao();
			// Reads at most 1000 sessions.
			List<Session> sessions = sessionStore.listSessions(1000);
			List<Session> singleSessions = new ArrayList<Session>();
			for (final Session session : sessions) {
				if (session.getSessionType().equals(SessionType.CHAT)
						|| session.getSessionType().equals(SessionType.GROUP_CHAT)) {
					MessageDao messageDao = new MessageDao();
					// The group of a group session is found through its last message.
					final AMMessage lastMessage = messageDao.findMessage(session.getLastMessageId());
					if (session.getSessionType().equals(SessionType.GROUP_CHAT)) {
						// Errors are caught per session, so a missing group or message leaves the
						// stored icon and the session is still listed.
						try {
							GroupDao groupStore = new GroupDao();
							session.setSessionIcon(groupStore.findGroup(lastMessage.getGroupId()).getIcon());
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						UserDao userStore = new UserDao();
						User user = userStore.findUser(session.getTargetId());
						// An unknown user keeps the session's own icon and name.
						if (user != null) {
							session.setSessionIcon(user.getHeadUrl());
							session.setSessionName(user.getNoteName());
						}
					}
					singleSessions.add(session);
				}
			}
			SessionAdapter sessionAdapter = new SessionAdapter(this,
					singleSessions);
			recentFriendsList.setAdapter(sessionAdapter);
			recentFriendsList
					.setOnItemClickListener(new UserPickerItemClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;

		case R.id.createChatLayout:
			intent = IntentManager
					.createIntent(
							this, CreateGroupActivity.class);
			// Both targets receive the same section under the "bibleSection" key, null if the
			// extra was absent.
			intent.putExtra("bibleSection", bibleSection);
			startActivity(intent);
			break;
		case R.id.selectGroupLayout:
			intent = IntentManager
					.createIntent(
							this, GroupChatListActivity.class);
			intent.putExtra("bibleSection", bibleSection);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_user_picker);
		bibleSection = (BibleSection) getIntent()
				.getSerializableExtra("bibleSection");
		initView();
		loadRecentSessions();
	}

}
