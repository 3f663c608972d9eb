package com.rallemex.amen.activity.message;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;

/**
 * Broadcasts the send and add events once the location message save finishes. Unlike the image
 * callbacks, it sends no progress update.
 */
class LocationMessageSentCallback implements ResultCallback
{
	
	final MapSnapshotCallback owner;
	/**
	 * Holds the message id from MapSnapshotCallback, not a separate timestamp.
	 */
	final long timestamp;
	
	LocationMessageSentCallback(final MapSnapshotCallback owner, final long timestamp)
	{
		this.owner = owner;
		this.timestamp = timestamp;
	}
	
	/**
	 * The application context is used because the map activity has already finished. The add
	 * intent reads "messageID" with a lowercase m.
	 */
	public void onSendComplete(final Boolean result)
	{
		if(owner.activity.targetGroup != null)
		{
			Intent data = new Intent("wmgj.amen.send_group_message");
			data.putExtra("MessageID", String.valueOf(this.timestamp));
			data.putExtra("chatType", "group");
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(data, null);

			Intent addIntent = new Intent("wmgj.amen.action.groupmessage_add_action");
			addIntent.putExtra("messageID", String.valueOf(this.timestamp));
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(addIntent, null);
		}
		else
		{
			Intent data = new Intent("wmgj.amen.send_single_message");
			data.putExtra("MessageID", String.valueOf(this.timestamp));
			data.putExtra("chatType", "single");
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(data, null);
			
			Intent addIntent = new Intent("wmgj.amen.action.singlemessage_add_action");
			addIntent.putExtra("messageID", String.valueOf(this.timestamp));
			this.owner.activity.getApplicationContext().sendOrderedBroadcast(addIntent, null);
		}
	}
	
	@Override
	public void handle(final Object result)
	{
		onSendComplete((Boolean) result);
	}
	
}
