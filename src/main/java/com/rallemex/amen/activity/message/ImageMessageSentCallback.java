/*
 * Result callback for the task that saves an outgoing image message; when it fires it announces
 * the message with ordered broadcasts sent from the application context. The branch depends on
 * whether the send screen has a target group: group and single chats use different send and add
 * actions and a matching chat type extra. Both branches also send a progress update with a count
 * of zero. Every broadcast carries the timestamp-based message id as a string.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;

class ImageMessageSentCallback implements ResultCallback
{
	
	final ImageSendClickListener owner;
	/**
	 * The message id from ImageSendClickListener.
	 */
	final long messageId;
	
	ImageMessageSentCallback(final ImageSendClickListener owner, final long messageId)
	{
		this.owner = owner;
		this.messageId = messageId;
	}
	
	/**
	 * The Boolean result is not read, so the same three broadcasts go out whatever the save
	 * reported.
	 */
	public void onSendComplete(final Boolean result)
	{
		if(owner.activity.targetGroup != null)
		{
			Intent data = new Intent("wmgj.amen.send_group_message");
			data.putExtra("MessageID", String.valueOf(this.messageId));
			data.putExtra("chatType", "group");
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(data, null);

			// The add broadcast keys the id as "messageID", unlike the "MessageID" key of the
			// other two, so receivers must read the matching key.
			Intent addIntent = new Intent("wmgj.amen.action.groupmessage_add_action");
			addIntent.putExtra("messageID", String.valueOf(this.messageId));
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(addIntent, null);

			Intent updateIntent = new Intent("wmgj.amen.update_imgmessage_process");
			updateIntent.putExtra("ProcessCount", "0");
			updateIntent.putExtra("MessageID", String.valueOf(this.messageId));
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(updateIntent, null);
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

			Intent updateIntent = new Intent("wmgj.amen.update_imgmessage_process");
			updateIntent.putExtra("ProcessCount", "0");
			updateIntent.putExtra("MessageID", String.valueOf(this.messageId));
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(updateIntent, null);
		}
	}
	
	@Override
	public void handle(final Object result)
	{
		// The cast means a result that is not a Boolean throws ClassCastException here.
		onSendComplete((Boolean) result);
	}
	
}
