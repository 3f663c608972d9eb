/*
 * Feeds the faith-level labels of FaithLevelInputListActivity to a list, reading levelLabels for
 * the count and the items and using the position as the id. Each row shows one label. The row gets
 * a check icon and green text when the label's parsed FaithLevel code equals the activity's
 * current level.
 */
package com.rallemex.amen.activity.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.enums.FaithLevel;

class FaithLevelListAdapter extends BaseAdapter{
	FaithLevelListAdapter(FaithLevelInputListActivity activity) {
		this.activity = activity;
	}
	final FaithLevelInputListActivity activity;
	public int getCount() {
		return activity.levelLabels.size();
	}
	public Object getItem(int position) {
		return activity.levelLabels.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// activity.holder is overwritten on each call, so it only refers to the most recently
		// built row.
		View view  = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.view_list_item_simple, null);
		activity.holder = activity.new ViewHolder();
		activity.holder.contentView = (TextView)view.findViewById(R.id.contentTV);
		activity.holder.checkView = (ImageView)view.findViewById(R.id.checkIV);
		view.setTag(activity.holder);
		String label = activity.levelLabels.get(position);
		activity.holder.contentView.setText(label);
		activity.holder.contentView.setTextSize(17);
		if(FaithLevel.parseByMsg(label).getCode()==activity.level){
			activity.holder.checkView.setVisibility(View.VISIBLE);
			activity.holder.contentView.setTextColor(activity.getResources().getColor(R.color.font_green));
		}
		return view;
	}
}
