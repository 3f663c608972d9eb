package com.rallemex.amen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.view.BibleDiscussItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Discussion list. Each row is a BibleDiscussItemView in list mode (0), which binds its discussion
 * when built, so rows are not recycled.
 */
public class BibleDiscussListAdapter extends BaseAdapter {

	private Context context;
	private List<BibleDiscuss> discusses;

	public BibleDiscussListAdapter(Context context, List<BibleDiscuss> discusses) {
		this.context = context;
		this.discusses = new ArrayList<BibleDiscuss>(discusses);
	}

	/**
	 * replace true puts the list in place of the rows shown (refresh); false appends it (next page).
	 */
	public void setData(List<BibleDiscuss> list, boolean replace) {
		if (replace)
			discusses.clear();
		discusses.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return discusses.size();
	}

	@Override
	public Object getItem(int position) {
		return discusses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return new BibleDiscussItemView(context, discusses.get(position), 0);
	}

}
