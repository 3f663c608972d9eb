/*
 * Keeps the list of verses and the search keyword given to setData. Each bind looks up the verse's
 * volume through BibleDao for the book title, then builds a spannable with the heading line
 * followed by the verse text.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.bible.BibleVolume;
import com.rallemex.amen.store.BibleDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Verse list of the collect and search screens: each row shows the book, chapter and verse, then
 * the text with every occurrence of the keyword in red.
 */
public class BibleCollectAdapter extends BaseAdapter {

	private Context context;
	private BibleDao bibleDao;
	private List<BibleSection> sections = new ArrayList<BibleSection>();
	private String keyword = "";

	public BibleCollectAdapter(Context context) {
		this.context = context;
		this.bibleDao = new BibleDao(context);
	}

	public void setData(List<BibleSection> sections, String keyword) {
		this.sections = sections;
		// A null keyword becomes empty, which turns highlighting off in getView.
		this.keyword = keyword == null ? "" : keyword;
		notifyDataSetChanged();
	}

	public void clear() {
		sections = new ArrayList<BibleSection>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object getItem(int position) {
		return sections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses convertView as the TextView itself, so the row layout's root must be a TextView.
		TextView textView = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.view_list_item_text_simple, parent, false));
		BibleSection section = sections.get(position);
		BibleVolume volume = bibleDao.findVolume(section.getVolumeId());
		// When no volume is found, the heading drops the book title and shows just chapter:verse,
		// for example 3:16.
		String title = (volume == null ? "" : volume.getVolumeFullTitle() + " ") + section.getChapterShowId() + ":"
				+ section.getSectionShowId() + "\n";
		String text = title + section.getSectionContent();
		SpannableString spannable = new SpannableString(text);
		// An empty keyword is skipped because indexOf of "" always matches at the start index, so
		// the loop would never advance.
		if (keyword.length() > 0) {
			// The search starts after the heading, so only the verse text is colored. Each next
			// search starts past the last match, so matches never overlap: keyword 爱爱 in 爱爱爱 is
			// colored once.
			for (int i = text.indexOf(keyword, title.length()); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
				spannable.setSpan(new ForegroundColorSpan(0xFFFF0000), i, i + keyword.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		textView.setText(spannable);
		return textView;
	}

}
