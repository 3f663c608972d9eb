/*
 * Result callback for the task that saves an outgoing location message. It announces the message
 * with ordered broadcasts from the application context, choosing the group or single send and add
 * actions by whether the map screen has a target group. Unlike the image callbacks, it sends no
 * progress update.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;

class LocationMessageSentCallback implements ResultCallback
{
	
	final MapSnapshotCallback owner;
	/**
	 * The message id from MapSnapshotCallback.
	 */
	final long messageId;
	
	LocationMessageSentCallback(final MapSnapshotCallback owner, final long messageId)
	{
		this.owner = owner;
		this.messageId = messageId;
	}
	
	/**
	 * The result value is not read, so both broadcasts go out whether or not the save succeeded.
	 */
	public void onSendComplete(final Boolean result)
	{
		if(owner.activity.targetGroup != null)
		{
			Intent data = new Intent("wmgj.amen.send_group_message");
			data.putExtra("MessageID", String.valueOf(this.messageId));
			data.putExtra("chatType", "group");
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(data, null);

			Intent addIntent = new Intent("wmgj.amen.action.groupmessage_add_action");
			addIntent.putExtra("messageID", String.valueOf(this.messageId));
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(addIntent, null);
		}
		else
		{
			Intent data = new Intent("wmgj.amen.send_single_message");
			data.putExtra("MessageID", String.valueOf(this.messageId));
			data.putExtra("chatType", "single");
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(data, null);
			
			Intent addIntent = new Intent("wmgj.amen.action.singlemessage_add_action");
			addIntent.putExtra("messageID", String.valueOf(this.messageId));
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(addIntent, null);
		}
	}
	
	@Override
	public void handle(final Object result)
	{
		// A result that is not a Boolean fails this cast with ClassCastException.
		onSendComplete((Boolean) result);
	}
	
}
