/*
 * Confirm-button handler for forwarding to a private chat. It dismisses the dialog and opens the
 * single chat screen with the session's target id as the user_id extra. It then forwards the held
 * message to that id as a non-group forward and finishes the forwarding screen.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.util.ContextHolder;
import com.rallemex.amen.view.dialog.SureDialog;

class SingleForwardConfirmListener implements View.OnClickListener
{
	
	final SessionItemClickListener owner;
	final SureDialog dialog;
	final Session session;
	
	SingleForwardConfirmListener(final SessionItemClickListener owner, final SureDialog dialog, final Session session)
	{
		this.owner = owner;
		this.dialog = dialog;
		this.session = session;
	}
	
	@Override
	public void onClick(View v)
	{
		this.dialog.dismiss();
		Intent i = new Intent(this.owner.activity, SingleChatActivity.class);
		i.putExtra("user_id", this.session.getTargetId());
		this.owner.activity.startActivity(i);
		new ContextHolder(this.owner.activity, this.owner.activity.message).forwardMessage(this.session.getTargetId(), false);
		this.owner.activity.finish();
	}
}
