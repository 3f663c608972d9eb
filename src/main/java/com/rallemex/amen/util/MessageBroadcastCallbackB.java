/*
 * Callback for a chat send result: handle casts the result to Boolean, then sendMessageBroadcast
 * sends two ordered broadcasts for messageId, a send notice with chatType followed by an add
 * notice, choosing group or single-chat actions by isGroup.
 */
package com.rallemex.amen.util;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;

class MessageBroadcastCallbackB implements ResultCallback {
	
	final ContextHolder context;
	
	final boolean isGroup;
	
	final long messageId;

	MessageBroadcastCallbackB(
			ContextHolder context, 
			boolean isGroup, 
			long messageId) {
		this.context = context;
		this.isGroup = isGroup;
		this.messageId = messageId;
	}
	
	@Override
	public void handle(Object result) {
		// The result must be a Boolean or null, or the cast throws ClassCastException.
		sendMessageBroadcast((Boolean) result);
	}

	public void sendMessageBroadcast(Boolean resultBoolean) {

			if (isGroup) {// 群消息

				Intent intent = new Intent("wmgj.amen.send_group_message");
				// messageId goes out as a string, e.g. 77L as "77"; receivers must read
				// "MessageID" here but "messageID" on the add intent.
				intent.putExtra("MessageID", String.valueOf(messageId));
				intent.putExtra("chatType", "group");
				context.appContext.sendOrderedBroadcast(intent, null);

				intent = new Intent("wmgj.amen.action.groupmessage_add_action");
				intent.putExtra("messageID", String.valueOf(messageId));
				context.appContext.sendOrderedBroadcast(intent, null);
			} else {// 单聊消息

				Intent intent = new Intent("wmgj.amen.send_single_message");
				intent.putExtra("MessageID", String.valueOf(messageId));
				intent.putExtra("chatType", "single");
				context.appContext.sendOrderedBroadcast(intent, null);

				intent = new Intent("wmgj.amen.action.singlemessage_add_action");
				intent.putExtra("messageID", String.valueOf(messageId));
				context.appContext.sendOrderedBroadcast(intent, null);
			}

	}
}
