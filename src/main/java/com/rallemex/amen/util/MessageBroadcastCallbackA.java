/*
 * Result callback for sending a chat message: handle casts the result to Boolean and sends two
 * ordered broadcasts about messageId, first a send notice carrying chatType and then an add
 * notice, using group actions when isGroup is true and single-chat actions otherwise.
 */
package com.rallemex.amen.util;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;

class MessageBroadcastCallbackA implements ResultCallback{
	
	final boolean isGroup;
	
	final ContextHolder context;
	
	final long messageId;

	MessageBroadcastCallbackA(
			ContextHolder context, 
			boolean isGroup, 
			long messageId) {
		this.context = context;
		this.isGroup = isGroup;
		this.messageId = messageId;
	}

	public void sendMessageBroadcast(Boolean resultBoolean) {

			if (isGroup) {// 群消息

				Intent intent = new Intent("wmgj.amen.send_group_message");
				// The id travels as decimal text, e.g. 1024L becomes "1024"; this intent uses key
				// "MessageID" and the next one "messageID", and extras keys are case-sensitive.
				intent.putExtra("MessageID", String.valueOf(messageId));
				intent.putExtra("chatType", "group");
				context.appContext.sendOrderedBroadcast(intent, null);

				intent = new Intent("wmgj.amen.action.groupmessage_add_action");
				intent.putExtra("messageID", String.valueOf(messageId));
				context.appContext.sendOrderedBroadcast(intent, null);
			}
			else {// 单聊消息

				Intent intent = new Intent("wmgj.amen.send_single_message");
				intent.putExtra("MessageID", String.valueOf(messageId));
				intent.putExtra("chatType", "single");
				context.appContext.sendOrderedBroadcast(intent, null);

				intent = new Intent("wmgj.amen.action.singlemessage_add_action");
				intent.putExtra("messageID", String.valueOf(messageId));
				context.appContext.sendOrderedBroadcast(intent, null);
			}

	}

	@Override
	public void handle(Object result) {
		// A non-Boolean result throws ClassCastException here; null passes the cast.
		sendMessageBroadcast((Boolean)result);
	}

}
