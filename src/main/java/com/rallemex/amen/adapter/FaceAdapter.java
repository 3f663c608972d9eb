/*
 * Feeds a grid of ChatEmoji icons and reuses each cell's FaceHolder from the view tag. A cell
 * shows one of three things: the delete icon, a blank filler when the emoji has no character, or
 * the emoji's drawable with the emoji object stored as the ImageView's tag.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.ChatEmoji;

import java.util.List;

public class FaceAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Taken from the list size once in the constructor, so entries added to the list later are not
	 * counted.
	 */
	private int count = 0;
	private List<ChatEmoji> emojis;
	
	public FaceAdapter(Context ctx,List<ChatEmoji> emojis) {
		this.inflater = LayoutInflater.from(ctx);
		this.emojis = emojis;
		this.count =  emojis.size();
	}
	
	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return emojis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceHolder holder = null;
		ChatEmoji emoji = emojis.get(position);
		if(convertView == null){
			holder = new FaceHolder();
			convertView = inflater.inflate(R.layout.item_face, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.item_iv_face);
			convertView.setTag(holder);
		}else{
			holder = (FaceHolder) convertView.getTag();
		}
		
		
		// The delete entry is recognised by its drawable resource id, not by a flag on the emoji.
		if(emoji.getId() == R.drawable.face_del_icon){
			convertView.setBackgroundDrawable(null);
			holder.icon.setImageResource(emoji.getId());
		}else{
			if(TextUtils.isEmpty(emoji.getCharacter())){
				convertView.setBackgroundDrawable(null);
				// An empty character gives an empty cell, which pads out a page of the grid.
				holder.icon.setImageDrawable(null);
			}else{
				holder.icon.setTag(emoji);
				holder.icon.setImageResource(emoji.getId());
			}
		}
		
		return convertView;
	}

	

	private class FaceHolder{
		public ImageView icon;
	}
}
