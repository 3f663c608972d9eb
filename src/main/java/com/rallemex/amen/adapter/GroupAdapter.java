/*
 * Lists Group entries as rows with icon, name and member count, and setGroups swaps in a new list
 * and refreshes. Icons are loaded through the shared ImageLoader with the group display options.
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
import com.rallemex.amen.entity.group.Group;
import com.rallemex.amen.util.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {
	
	/**
	 * Starts empty so getCount returns 0 before setGroups is first called.
	 */
	private List<Group> groups = new ArrayList<Group>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public GroupAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		imageLoader = ImageLoader.getInstance();
	}
	
	public void setGroups(List<Group> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row and ignores convertView, so no view state carries over
		// from one row to another.
		convertView = inflater.inflate(R.layout.item_group_list, null);
		TextView groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
		ImageView groupIcon = (ImageView) convertView.findViewById(R.id.iv_group_photo);
		TextView count = (TextView) convertView.findViewById(R.id.memberCount);
		imageLoader.displayImage(groups.get(position).getIcon(),groupIcon, ImageOptions.groupOptions());
		groupName.setText(groups.get(position).getGroupName());
		// The member count is shown followed by a fixed suffix character.
		count.setText(groups.get(position).getCount()+"人");
		return convertView;
	}

}
