/*
 * Item click handler for the session list on the forwarding screen. It reads the clicked Session
 * from the adapter, looks up the group or user it targets, and shows a confirm dialog naming that
 * target. The dialog's confirm button gets GroupForwardConfirmListener for group chats and
 * SingleForwardConfirmListener otherwise, and that listener performs the forward.
 */
package com.rallemex.amen.activity.message;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.dao.GroupDao;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.view.dialog.SureDialog;

class SessionItemClickListener implements AdapterView.OnItemClickListener
{
	
	final MessageRepeatActivity activity;
	
	SessionItemClickListener(final MessageRepeatActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id)
	{
		Session session = (Session) arg0.getAdapter()
				.getItem(position);
		if(session.getSessionType() == SessionType.GROUP_CHAT)
		{
			Group group = new GroupDao().findGroup(session.getTargetId());
			SureDialog sureDialog = new SureDialog(this.activity);
			sureDialog.showPrompt("确认转发给", "群组:" + group.getGroupName());
			sureDialog.getSureView()
					.setOnClickListener(new GroupForwardConfirmListener(this, sureDialog, group, session));
			sureDialog.show();
		}
		else
		{
			// Any session type other than group chat is treated as a private chat, and the prompt
			// names the user by note name.
			User user = new UserDao().findUser(session.getTargetId());
			SureDialog sureDialog = new SureDialog(this.activity);
			sureDialog.showPrompt("确认转发给", user.getNoteName());
			sureDialog.getSureView()
					.setOnClickListener(new SingleForwardConfirmListener(this, sureDialog, session));
			sureDialog.show();
		}
	}
	
}
