/*
 * Binds each chapter to a recycled grid cell whose holder keeps the text view, and labels the cell
 * 第N章 using the chapter's show id.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleChapter;

import java.util.List;

/**
 * Chapter grid of a volume. The chapter being read (AppState.chapterId) is drawn in green.
 */
public class BibleChapterAdapter extends BaseAdapter {

	private Context context;
	private List<BibleChapter> chapters;

	public BibleChapterAdapter(Context context, List<BibleChapter> chapters) {
		this.context = context;
		this.chapters = chapters;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SectionGridHolder holder;
		if (convertView == null) {
			holder = new SectionGridHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.chapter_gradview_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.gradview_text);
			convertView.setTag(holder);
			// Padding is set only when the cell is first inflated, because a recycled cell keeps
			// it.
			convertView.setPadding(0, 0, 2, 2);
		} else {
			holder = (SectionGridHolder) convertView.getTag();
		}
		BibleChapter chapter = chapters.get(position);
		// The label uses the show id; the chapter id is only used to find the current chapter.
		holder.textView.setText("第" + chapter.getChapterShowId() + "章");
		// The color is set on every bind, in both branches, so a recycled cell that was green for
		// the current chapter turns back to black for any other chapter.
		holder.textView.setTextColor(context.getResources().getColor(
				chapter.getChapterId().equals(AppState.chapterId) ? R.color.bg_green : R.color.font_black));
		return convertView;
	}

}
