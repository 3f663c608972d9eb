/*
 * Result callback for saving a message sent from the album image screen. It reads the target group
 * of the AlbumSendClickListener's activity to choose group or single actions. It then sends three
 * ordered broadcasts from the application context: a send request with a chat type, an add notice
 * and a progress update with count zero. Each carries the message id as a string.
 */
package com.rallemex.amen.activity.message;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;

class MessageSendCallback implements ResultCallback
{
	
	final AlbumSendClickListener owner;
	/**
	 * Id of the saved message, supplied by the click listener that starts the save and used in
	 * every broadcast.
	 */
	final long messageId;
	
	MessageSendCallback(final AlbumSendClickListener owner, final long messageId)
	{
		this.owner = owner;
		this.messageId = messageId;
	}
	
	/**
	 * The result is not read, so success and failure lead to the same broadcasts.
	 */
	public void onSendComplete(final Boolean result)
	{
		if(owner.albumImageActivity.targetGroup != null)
		{
			Intent data = new Intent("wmgj.amen.send_group_message");
			data.putExtra("MessageID", String.valueOf(this.messageId));
			data.putExtra("chatType", "group");
			this.owner.albumImageActivity.getApplicationContext().sendOrderedBroadcast(data, null);

			Intent addIntent = new Intent("wmgj.amen.action.groupmessage_add_action");
			addIntent.putExtra("messageID", String.valueOf(this.messageId));
			this.owner.albumImageActivity.getApplicationContext().sendOrderedBroadcast(addIntent, null);

			Intent updateIntent = new Intent("wmgj.amen.update_imgmessage_process");
			updateIntent.putExtra("ProcessCount", "0");
			updateIntent.putExtra("MessageID", String.valueOf(this.messageId));
			this.owner.albumImageActivity.getApplicationContext().sendOrderedBroadcast(updateIntent, null);
		}
		else
		{
			Intent data = new Intent("wmgj.amen.send_single_message");
			data.putExtra("MessageID", String.valueOf(this.messageId));
			data.putExtra("chatType", "single");
			this.owner.albumImageActivity.getApplicationContext().sendOrderedBroadcast(data, null);
			
			// The add notice uses the "messageID" key while the send and progress broadcasts use
			// "MessageID".
			Intent addIntent = new Intent("wmgj.amen.action.singlemessage_add_action");
			addIntent.putExtra("messageID", String.valueOf(this.messageId));
			this.owner.albumImageActivity.getApplicationContext().sendOrderedBroadcast(addIntent, null);

			Intent updateIntent = new Intent("wmgj.amen.update_imgmessage_process");
			updateIntent.putExtra("ProcessCount", "0");
			updateIntent.putExtra("MessageID", String.valueOf(this.messageId));
			this.owner.albumImageActivity.getApplicationContext().sendOrderedBroadcast(updateIntent, null);
		}
	}
	
	@Override
	public void handle(final Object result)
	{
		// A result that is not a Boolean fails this cast with ClassCastException.
		onSendComplete((Boolean) result);
	}
	
}
