/*
 * Lists the answer options of QuestionAnswerActivity from optionTable, a two-dimensional string
 * array with one row per option. Column 1 of each row is shown as text, while column 0 holds the
 * numeric value that SubmitAnswerClickListener later parses and submits. A new row view is
 * inflated on every getView call.
 */
package com.rallemex.amen.activity.user;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallemex.amen.R;

class QuestionAnswerAdapter extends BaseAdapter{
	QuestionAnswerAdapter(QuestionAnswerActivity activity) {
		this.activity = activity;
	}
	final QuestionAnswerActivity activity;
	public int getCount() {
		return activity.optionTable.length;
	}
	public Object getItem(int position) {
		return activity.optionTable[position];
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		View view  = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.view_list_item_text_simple, null);
		TextView optionsTV = (TextView)view.findViewById(R.id.contentTV);
		optionsTV.setText(activity.optionTable[position][1]);
		return view;
	}
}
