/*
 * Confirm-button handler for the forward dialog when the chosen session is a group chat. On click
 * it dismisses the dialog and opens the group chat screen with the group's id and name as extras.
 * It then forwards the message held by the forwarding activity to the session's target id, and
 * finally finishes that activity.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rallemex.amen.activity.group.GroupChatActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.util.ContextHolder;
import com.rallemex.amen.view.dialog.SureDialog;

class GroupForwardConfirmListener implements View.OnClickListener
{
	
	final SessionItemClickListener owner;
	final SureDialog dialog;
	final Group group;
	final Session session;
	
	GroupForwardConfirmListener(final SessionItemClickListener owner, final SureDialog dialog, final Group group, final Session session)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.group = group;
		this.session = session;
	}
	
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		Intent i = IntentManager.createIntent(this.owner.activity, GroupChatActivity.class);
		Bundle b = new Bundle();
		b.putString("groupId", this.group.getGroupId());
		b.putString("groupName", this.group.getGroupName());
		i.putExtras(b);
		this.owner.activity.startActivity(i);
		// The true flag marks this as a group forward; the single-chat confirm listener passes
		// false for the same call.
		new ContextHolder(this.owner.activity, this.owner.activity.message).forwardMessage(this.session.getTargetId(), true);
		this.owner.activity.finish();
	}
	
}
