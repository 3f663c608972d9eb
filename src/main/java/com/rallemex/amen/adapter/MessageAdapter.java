package com.rallemex.amen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallemex.amen.appmanager.MediaPlayerManager;
import com.rallemex.amen.entity.message.MessageEntity;

import java.util.Iterator;
import java.util.Map;

/**
 * Chat rows keyed by message id. The map is the chat screen's own, so entries it adds or clears
 * show after notifyDataSetChanged; rows keep the map's order.
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private Map<String, MessageEntity> entities;

	public MessageAdapter(Context context, Map<String, MessageEntity> entities) {
		this.context = context;
		this.entities = entities;
	}

	public void addMessage(String messageId, MessageEntity entity) {
		entities.put(messageId, entity);
	}

	/**
	 * Replaces the row in place; an id not yet listed is added at the end.
	 */
	public void updateMessage(String messageId, MessageEntity entity) {
		entities.put(messageId, entity);
	}

	public void removeMessage(String messageId) {
		entities.remove(messageId);
	}

	/**
	 * Called when the chat screen closes: a voice still playing is stopped.
	 */
	public void release() {
		MediaPlayerManager.getInstance().stopVoice();
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		Iterator<MessageEntity> it = entities.values().iterator();
		for (int i = 0; i < position; i++) {
			it.next();
		}
		return it.next();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ((MessageEntity) getItem(position)).getConvertView(context, convertView, parent);
	}
}
