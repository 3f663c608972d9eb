/*
 * Callback for a chat send result: handle casts the result to Boolean and sendMessageBroadcast
 * emits two ordered broadcasts about messageId, first the send notice tagged with chatType, then
 * the add notice, with group actions when isGroup is true and single-chat actions otherwise.
 */
package com.rallemex.amen.util;

import android.content.Intent;

import com.rallemex.amen.task2.AsyncTaskBase.ResultCallback;

/**
 * 处理聊天信息发送广播
 */
class MessageBroadcastCallbackC implements ResultCallback {
	
	final ContextHolder context;
	
	final boolean isGroup;
	
	final long messageId;

	MessageBroadcastCallbackC(ContextHolder context, 
			boolean isGroup, 
			long messageId) {
		this.context = context;
		this.isGroup = isGroup;
		this.messageId = messageId;
	}

	@Override
	public void handle(Object result) {
		// Any result other than a Boolean or null throws ClassCastException.
		sendMessageBroadcast((Boolean) result);
	}

	public void sendMessageBroadcast(Boolean resultBoolean) {

			if (isGroup) {// 群消息
				Intent intent = new Intent("wmgj.amen.send_group_message");
				// The id is sent as text, e.g. 5L as "5"; note the key is "MessageID" here and
				// "messageID" on the add intent, and lookups are case-sensitive.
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
