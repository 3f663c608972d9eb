package com.rallemex.amen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.activity.message.SingleChatActivity;
import com.rallemex.amen.activity.message.SystemMessageListActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.enums.MessageType;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.AMMessage;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.ContentUtils;
import com.rallemex.amen.util.DimensionUtils;
import com.rallemex.amen.util.EmojiManager;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.ListSorter;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.TimeFormatter;
import com.rallemex.amen.view.popup.PopupDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description:信息界面
 */
public class FragMessage extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener
		{
	TextView topName, topRight;
	private ListView messageList;
	private ImageLoader imageLoader;
	private BroadcastReceiver connectionReceiver;
	com.rallemex.amen.dao.SessionDao sessionStore;
	private SessionReceiver sessionReceiver;
	private SessionCleanReceiver cleanReceiver;
	private com.rallemex.amen.store.dao.UserDao userStore;
	com.rallemex.amen.dao.MessageDao messageStore;
	private com.rallemex.amen.dao.GroupDao groupStore;
	private List<Session> sessions;
	SessionAdapter adapter = null;
	private String newGroupLabel = "新建群聊";
	View rootView = null;
	private boolean sessionIsNew = true;

	public FragMessage()
			{
		super();
		connectionReceiver = new ConnectionStateReceiver(FragMessage.this);
	}

	private void registerReceivers()
			{
		IntentFilter filter = new IntentFilter("wmgj.amen.session");
		filter.setPriority(1100);
		getActivity().registerReceiver(sessionReceiver, filter);

		IntentFilter cleanFilter = new IntentFilter("wmgj.amen.action.clean_user_session");
		cleanFilter.setPriority(1100);
		getActivity().registerReceiver(cleanReceiver, cleanFilter);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("wmgj.amen.action.CONNECTION_FAILED");
		intentFilter.addAction("wmgj.amen.action.CONNECTION_SUCCESS");
		intentFilter.addAction("wmgj.amen.action.CONNECTION_LINGING");
		intentFilter.addAction("wmgj.amen.action.CONNECTION_UNAVAILABLE");
		intentFilter.addAction("wmgj.amen.action.clean_user_session");
		intentFilter.setPriority(1100);
		getActivity().registerReceiver(connectionReceiver, intentFilter);
	}

	private class SessionReceiver extends BroadcastReceiver
			{

		@Override
		public void onReceive(Context context, Intent intent)
				{
			if (intent.getAction().equals("wmgj.amen.session"))
					{
				String targetId = intent.getStringExtra("targetId");
				refreshSession(targetId);
			}
		}
	}

	private class SessionCleanReceiver extends BroadcastReceiver
			{

		@Override
		public void onReceive(Context context, Intent intent)
				{
			if (intent.getAction().equals("wmgj.amen.action.clean_user_session"))
					{
				String userId = intent.getStringExtra("userId");
				try
						{
					Session session = sessionStore.findSession(userId);
						com.rallemex.amen.dao.SessionDao sessiondao = new com.rallemex.amen.dao.SessionDao();
						sessiondao.deleteSession(userId);
						if (session != null)
								{
							adapter.removeSession(session);
							adapter.notifyDataSetChanged();
						}
					}
				catch (Exception e)
						{
					e.printStackTrace();
				}
			}
		}
	}

	private void initViews(View paramView)
			{
		topName = (TextView) paramView.findViewById(R.id.top_name);
		topRight = (TextView) paramView.findViewById(R.id.top_right);
		messageList = (ListView) paramView.findViewById(R.id.messageList);
		messageList.setOnItemClickListener(this);
		topRight.setVisibility(View.VISIBLE);
		topName.setText(getString(R.string.main_message));
		topRight.setBackgroundResource(R.mipmap.fragadd_info);
		topRight.setOnClickListener(this);
	}

	/** ListView中某项被选中后的回调 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
		Session session = (Session) parent.getAdapter().getItem(position);
		if (session.getSessionType().equals(SessionType.GROUP_CHAT))
				{
			Intent intent = IntentManager.createIntent(getActivity(), GroupChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("groupId", session.getTargetId());
			intent.putExtras(bundle);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		else if (session.getSessionType().equals(SessionType.CHAT))
				{
			Intent intent = new Intent();
			intent.setClass(getActivity(), SingleChatActivity.class);
			intent.putExtra("user_id", session.getTargetId());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		else if (session.getSessionType().equals(SessionType.SYSTEMMESSAGE))
				{
			if (StringHelper.isNotEmpty(session.getSessionIsRead()))
					{
				if (session.getSessionIsRead().equals("0"))
						{
					com.rallemex.amen.dao.SessionDao sessionstore = new com.rallemex.amen.dao.SessionDao();
					sessionstore.updateReadState("1", session.getTargetId());
					refreshSession(session.getTargetId());
				}
			}
			Intent intent = IntentManager.createIntent(getActivity(), SystemMessageListActivity.class);
			intent.putExtra("session", session);
			startActivity(intent);
		}
		else if (sessions.get(position).getSessionType().equals(SessionType.USERMESSAGE))
				{
		}
		else if (sessions.get(position).getSessionType().equals(SessionType.PUSHMESSAGE))
				{
		}
	}

	/**
	 * @Description:更新session
	 * @param targetId
	 */
	private void refreshSession(String targetId)
			{
		Session session = sessionStore.findSession(targetId);
		AMMessage message = messageStore.findMessage(session.getLastMessageId());
		if (message != null)
				{
			session.setSessionContent(message.getContent() + "");
		}
		if (session.getSessionType().equals(SessionType.CHAT))
				{

			User user = userStore.findUser(session.getTargetId());
			if (user != null)
					{
				session.setSessionIcon(user.getHeadUrl());
				String name = user.getNoteName();
				session.setSessionName(name);
				sessionStore.updateSessionName(user.getNoteName(), String.valueOf(user.getUid()));
			}
		}
		else if (session.getSessionType().equals(SessionType.GROUP_CHAT))
				{
			sessionStore.updateSessionName(session.getSessionName(), session.getTargetId());
			if (message != null)
					{
				try
						{
					Group group = groupStore.findGroup(message.getGroupId());
					if (StringHelper.isNotEmpty(group.getGroupName()))
							{
						session.setSessionName(group.getGroupName());
					}
					else
							{
						session.setSessionName(newGroupLabel);
					}
					session.setSessionIcon(group.getIcon());
				}
				catch (Exception e)
						{
					e.printStackTrace();
				}
				session.setSessionContent(message.getContent() + "");
			}
		}
		else if (session.getSessionType().equals(SessionType.SYSTEMMESSAGE))
				{

		}
		adapter.updateSession(session);
	}

	/**
	 * @Description:加载所有消息
	 */
	private void loadSessions()
			{
		List<Session> allSessions = new ArrayList<Session>();
		sessions = sessionStore.listSessions(10000);
		for (Session session : sessions)
				{
			if (session.getSessionType().equals(SessionType.CHAT))
					{
				User user = userStore.findUser(session.getTargetId());
				if (user != null)
						{
					session.setSessionIcon(user.getHeadUrl());
					String name = user.getNoteName();
					session.setSessionName(name);
				}
			}
			else if (session.getSessionType().equals(SessionType.GROUP_CHAT))
					{
				Group group = groupStore.findGroup(session.getTargetId());
				if (group != null)
						{
					if (StringHelper.isNotEmpty(group.getGroupName()))
							{
						session.setSessionName(group.getGroupName());
					}
					else
							{
						session.setSessionName(newGroupLabel);
					}
					session.setSessionIcon(group.getIcon());
				}
			}
			else if (session.getSessionType().equals(SessionType.SYSTEMMESSAGE))
					{

			}
			allSessions.add(session);
		}
		adapter = new SessionAdapter(getActivity(), allSessions);
		messageList.setAdapter(adapter);
	}

	// 本类只负责最近联系人session的展示更新
	// ->单聊人员 ->多人聊天
	class SessionAdapter extends BaseAdapter
			{

		public SessionAdapter(Context context, List<Session> list)
				{
			this.context = context;
			this.sessions = list;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * 有新消息时调用本方法
		 * 1.更新消息列表 2.排序 3.刷新adapter
		 * 
		 * @param session
		 */
		public void updateSession(Session session)
				{
			if (session != null)
					{
				sessionIsNew = true;
				for (Session s : this.sessions)
						{
					if (!s.getTargetId().equals(session.getTargetId()))
							{
						sessionIsNew = true;
					}
					else
							{
						// 系统消息和普通消息更新了
						s.setLastMessageId(session.getLastMessageId());
						s.setMessageType(session.getMessageType());
						s.setPriority(session.getPriority());
						s.setSessionContent(session.getSessionContent());
						s.setSessionIcon(session.getSessionIcon());
						s.setSessionIsRead(session.getSessionIsRead());
						s.setSessionName(session.getSessionName());
						s.setSessionType(session.getSessionType());
						s.setTargetId(session.getTargetId());
						sessionIsNew = false;
						break;
					}
				}
				if (sessionIsNew)
						{
					this.sessions.add(session);
				}
				ListSorter sorter = new ListSorter();
				sorter.sort(this.sessions, "priority", "desc");
				this.notifyDataSetChanged();
			}
		}

		/**
		 * session被删除的时候会发送广播，会更新session列表
		 * 
		 * @param session
		 */
		public void removeSession(Session session)
				{
			Iterator<Session> infos = sessions.iterator();
			while (infos.hasNext())
					{
				Session s = infos.next();
				if (s.getTargetId().equals(session.getTargetId()))
						{
					infos.remove();
				}
			}
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount()
				{
			return sessions.size();
		}

		@Override
		public Object getItem(int position)
				{

			return sessions.get(position);
		}

		@Override
		public long getItemId(int position)
				{
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
				{

			ViewHolder holder;
			String whoName;

			if (convertView == null)
					{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.message_item, null);
				holder.photoImage = (ImageView) convertView.findViewById(R.id.message_img_photo);
				holder.contentText = (TextView) convertView.findViewById(R.id.message_tv_content);
				holder.whoText = (TextView) convertView.findViewById(R.id.message_tv_who);
				holder.timeText = (TextView) convertView.findViewById(R.id.message_tv_time);
				holder.badgeView = (TextView) convertView.findViewById(R.id.tv_badeView);
				holder.signIcon = (ImageView) convertView.findViewById(R.id.iv_sign);
				convertView.setTag(holder);
			}
			else
					{
				holder = (ViewHolder) convertView.getTag();
			}
			if (sessions.get(position).getSessionType() == SessionType.GROUP_CHAT)
					{
				Session session = sessions.get(position);
				whoName = sessions.get(position).getSessionName();
				holder.whoText.setText(whoName);
				imageLoader.displayImage(session.getSessionIcon(), holder.photoImage, ImageOptions.groupAvatarOptions());
			}
			else
					{
				holder.signIcon.setVisibility(View.GONE);
				holder.whoText.setText(EmojiManager.getInstance().parseEmoji(getActivity(), ContentUtils.toDisplayText(sessions.get(position).getSessionName())));
			}
			if (sessions.get(position).getSessionType() == SessionType.CHAT)
					{
				imageLoader.displayImage(sessions.get(position).getSessionIcon(), holder.photoImage, ImageOptions.userAvatarOptions());
			}
			// 消息角标
			holder.badgeView.setVisibility(View.GONE);
			int unReadMsgCount = sessions.get(position).getUnreadCount();
			int dotWidth = DimensionUtils.dpToPx(getResources(), 10);
			int defaultWidth = DimensionUtils.dpToPx(getResources(), 15);
			int largeWidth = DimensionUtils.dpToPx(getResources(), 20);
			int largeHeight = DimensionUtils.dpToPx(getResources(), 14);
			if (unReadMsgCount > 0)
					{
				if (sessions.get(position).getSessionType() != SessionType.SYSTEMMESSAGE)
						{
					holder.badgeView.setVisibility(View.VISIBLE);
					if (unReadMsgCount > 0 && unReadMsgCount <= 9)
							{
						holder.badgeView.setWidth(defaultWidth);
						holder.badgeView.setHeight(defaultWidth);
						holder.badgeView.setBackgroundResource(R.drawable.shape_badeview);
						holder.badgeView.setTextSize(12);
						holder.badgeView.setText(String.valueOf(unReadMsgCount));
					}
					else if (unReadMsgCount > 9 && unReadMsgCount < 100)
							{
						holder.badgeView.setWidth(largeWidth);
						holder.badgeView.setHeight(largeHeight);
						holder.badgeView.setBackgroundResource(R.mipmap.badeview_icon);
						holder.badgeView.setTextSize(12);
						holder.badgeView.setText(String.valueOf(unReadMsgCount));
					}
					else if (unReadMsgCount >= 100)
							{
						holder.badgeView.setWidth(largeWidth);
						holder.badgeView.setHeight(largeHeight);
						holder.badgeView.setBackgroundResource(R.mipmap.badeview_icon);
						holder.badgeView.setTextSize(12);
						holder.badgeView.setText("···");
					}
				}
			}
			else
					{
				holder.badgeView.setVisibility(View.GONE);
			}
			holder.timeText.setText(TimeFormatter.getTimeAgo(sessions.get(position).getPriority()));

			if (sessions.get(position).getMessageType().equals(MessageType.AUDIO))
					{
				holder.contentText.setText("[语音]");
			}
			else if (sessions.get(position).getMessageType().equals(MessageType.IMAGE))
					{
				holder.contentText.setText("[图片]");
			}
			else if (sessions.get(position).getMessageType().equals(MessageType.LOCATION))
					{
				holder.contentText.setText("[位置]");
			}
			else if (sessions.get(position).getMessageType().equals(MessageType.TEXT))
					{
				SpannableString text = EmojiManager.getInstance().parseEmoji(context, sessions.get(position).getSessionContent());
				holder.contentText.setText(text);
			}
			else if (sessions.get(position).getMessageType().equals(MessageType.BIBLE))
					{
				SpannableString text = EmojiManager.getInstance().parseEmoji(context, sessions.get(position).getSessionContent());

				holder.contentText.setText("[圣经]" + text);
			}
			else if (sessions.get(position).getSessionType() == SessionType.SYSTEMMESSAGE)
					{
				// 从session中获取url,username,content
				imageLoader.displayImage(sessions.get(position).getSessionIcon(), holder.photoImage, ImageOptions.userAvatarOptions());
				holder.whoText.setText(sessions.get(position).getSessionName());
				holder.contentText.setText(sessions.get(position).getSessionContent());
				if (StringHelper.isNotEmpty(sessions.get(position).getSessionIsRead())
						&& sessions.get(position).getSessionIsRead().equals("0"))
						{
					holder.badgeView.setWidth(dotWidth);
					holder.badgeView.setHeight(dotWidth);
					holder.badgeView.setVisibility(View.VISIBLE);
					holder.badgeView.setBackgroundResource(R.drawable.shape_badeview);
					holder.badgeView.setText("");
				}
				else
						{
					holder.badgeView.setVisibility(View.GONE);
				}
			}
			else if (sessions.get(position).getSessionType() == SessionType.USERMESSAGE)
					{

			}
			else if (sessions.get(position).getSessionType() == SessionType.PUSHMESSAGE)
					{

			}
			return convertView;
		}

		private class ViewHolder
				{
			ImageView photoImage;
			TextView contentText;
			TextView whoText;
			TextView timeText;
			TextView badgeView;
			ImageView signIcon;
		}

		private LayoutInflater inflater;
		private Context context;
		private List<Session> sessions;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
			{
		super.onCreate(savedInstanceState);
		sessionReceiver = new SessionReceiver();
		cleanReceiver = new SessionCleanReceiver();
		userStore = new com.rallemex.amen.store.dao.UserDao();
		messageStore = new com.rallemex.amen.dao.MessageDao();
		sessionStore = new com.rallemex.amen.dao.SessionDao();
		groupStore = new com.rallemex.amen.dao.GroupDao();
		imageLoader = ImageLoader.getInstance();
		// 注册广播receiver
		registerReceivers();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
			{
		if (rootView != null)
				{
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
					{
				parent.removeView(rootView);
			}
		}
		else
				{
			rootView = inflater.inflate(R.layout.frag_message, null);
			initViews(rootView);
			loadSessions();
			messageList.setOnItemLongClickListener(new SessionLongClickListener(this));
		}
		return rootView;
	}

	@Override
	public void onDestroy()
			{
		super.onDestroy();
		try
				{
			if (sessionReceiver != null)
					{
				getActivity().unregisterReceiver(sessionReceiver);
			}
			if (cleanReceiver != null)
					{
				getActivity().unregisterReceiver(cleanReceiver);
			}
			if (connectionReceiver != null)
					{
				getActivity().unregisterReceiver(connectionReceiver);
			}
		}
		catch (Exception e)
				{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
			{
		switch (v.getId())
				{
			case R.id.top_right:
				PopupDialog wd = new PopupDialog(getActivity(), R.layout.top_pop);
				wd.showAsDropDown(v);
				View view = wd.getLayoutView();
				if (view != null)
						{

					LinearLayout ChatLayout = (LinearLayout) view.findViewById(R.id.btn_ChatLayout);
					LinearLayout AddFriendLayout = (LinearLayout) view.findViewById(R.id.btn_AddFriendLayout);
					ChatLayout.setOnClickListener(new CreateGroupClickListener(this, wd));
					AddFriendLayout.setOnClickListener(new AddFriendClickListener(this, wd));
				}
				break;
		}
	}

	@Override
	public void onResume()
			{
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
