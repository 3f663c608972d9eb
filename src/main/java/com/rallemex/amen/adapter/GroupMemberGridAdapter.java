/*
 * Shows a group's members as a grid of avatars and names, followed by control tiles: an add tile
 * for everyone and, for admins, a delete tile after it. setItems takes the member maps (keys
 * "header", "name" and "userId"), appends the control entries and refreshes. In admin edit mode,
 * getView puts the delete mark on member tiles other than the session user's own.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupMemberGridAdapter extends BaseAdapter {
	/**
	 * After setItems, the last one entry (non-admin) or two entries (admin) are the control tiles.
	 */
	private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	// 上下文对象
	private Context context;
	// 布局装载器对象
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * Read by getView on the next redraw; setEditMode does not call notifyDataSetChanged, so the
	 * caller must refresh the grid.
	 */
	public boolean editMode = false;
	
	private boolean isAdmin;


	public GroupMemberGridAdapter(Context context, boolean isAdmin) {
		this.context = context;
		this.isAdmin = isAdmin;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Adds to the very list passed to setItems, so the caller's list gains these entries too;
	 * their null header means they carry no avatar URL.
	 */
	private void addDefaultItems(){

        // 添加
		HashMap<String, Object> item1 = new HashMap<String, Object>();
		item1.put("header", null);
		item1.put("name", "添加");
		// 删除

		HashMap<String, Object> item2 = new HashMap<String, Object>();
		item2.put("header", null);
		item2.put("name", "删除");
		

		items.add(item1);
		if(isAdmin){
			items.add(item2);
		}
	}
	
	/**
	 * Positions index the combined list, so the control tiles count as positions too.
	 */
	public void removeItem(int pos){
		items.remove(pos);
		notifyDataSetChanged();
	}
	
	public void setItems(List<HashMap<String, Object>> items) {
		this.items = items;
		addDefaultItems();
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode){
		this.editMode = editMode;
	}
	
	public boolean isEditMode(){
		return this.editMode;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int pos) {
		return items.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.item_gridview_groupinfo, null);
		// 存放图标控件
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.grid_imageView);
		// 存放图标文字控件
		TextView textView = (TextView) convertView
				.findViewById(R.id.grid_textView);

		ImageView delFlagView = (ImageView) convertView.findViewById(R.id.iv_sign);


		
		if(isAdmin){

			if(pos <= items.size()){
				if(editMode){

					// Control tiles get no delete mark; the last two positions are checked because
					// only admins reach this branch.
					if(pos == items.size() - 1 || pos == items.size() - 2){

					}else{
						// Each member map must hold a "userId" value here; it is compared as text
						// with the session user's id so the current user's own tile never gets the
						// mark.
						String userId = items.get(pos).get("userId").toString();
						if(UserSession.getInstance().getUserId().equals(userId)){

						}else{
							delFlagView.setVisibility(View.VISIBLE);
						}

					}
				}else{
					delFlagView.setVisibility(View.INVISIBLE);
				}
			}
			
			//添加
			 if(pos == items.size()-2){
				textView.setVisibility(View.INVISIBLE);
				imageView.setImageResource(R.mipmap.addpic);
			}//删除
			 else if(pos == items.size() -1){
				textView.setVisibility(View.INVISIBLE);
				imageView.setImageResource(R.mipmap.delete);
			}
			else{
				try {
					// 把图标对象转换成String
					String header = (String) items.get(pos).get("header");
					// 把图标添加到图片控件
					imageLoader.displayImage(header, imageView,ImageOptions.avatarOptions());
					// 把图标下面的文字添加到文字控件
					textView.setText(items.get(pos).get("name").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			//添加
			if(pos  == items.size()-1){
				textView.setVisibility(View.INVISIBLE);
				imageView.setImageResource(R.mipmap.addpic);
			}else{
				try {
					// 把图标对象转换成String
					String header = (String) items.get(pos).get("header");
					// 把图标添加到图片控件
					imageLoader.displayImage(header, imageView,ImageOptions.avatarOptions());
					// 把图标下面的文字添加到文字控件
					textView.setText(items.get(pos).get("name").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 把整个Item布局添加到GridView
		return convertView;
	}
}
