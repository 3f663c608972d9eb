/*
 * Adapts a list of news items to message_item rows showing an image, title, summary and relative
 * time. updateNews either swaps in a fresh list or appends a page to the current one, then
 * refreshes the view; getView reuses rows through a holder stored in each row's tag.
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
import com.rallemex.amen.entity.message.AMNews;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.TimeFormatter;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private List<AMNews> news;
	private Context context;
	/**
	 * Holds only the holder of the row most recently bound by getView, and is reassigned on every
	 * call.
	 */
	private NewsViewHolder holder;
	private ImageLoader imageLoader;

	public NewsAdapter(Context context, List<AMNews> newList) {
		this.context = context;
		this.news = newList;
		imageLoader = ImageLoader.getInstance();
	}

	public void updateNews(List<AMNews> news, boolean isNew) {
		// A fresh load clears the old list before swapping in the new one, which also empties
		// whatever list the caller passed in earlier; appending adds into the current list object,
		// so its owner sees the new items too.
		if (isNew) {
			this.news.clear();
			this.news = news;
		} else {
			this.news.addAll(news);
		}
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return news.size();
	}

	public Object getItem(int position) {
		return news.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AMNews amNews = news.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
			holder = new NewsViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.message_img_photo);
			holder.who = (TextView) convertView.findViewById(R.id.message_tv_who);
			holder.content = (TextView) convertView.findViewById(R.id.message_tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.message_tv_time);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(amNews.getNewsImgUrl(), holder.photo, ImageOptions.getOptions());
		holder.who.setText(amNews.getNewsTitle());
		holder.content.setText(amNews.getNewsSummary());
		// Long.valueOf(...).longValue() yields the primitive long that TimeFormatter.getTimeAgo
		// takes.
		holder.time.setText(TimeFormatter.getTimeAgo(Long.valueOf(amNews.getTimeLong()).longValue()));
		return convertView;
	}

	private class NewsViewHolder {
		private ImageView photo;
		private TextView who, content, time;
	}

}
