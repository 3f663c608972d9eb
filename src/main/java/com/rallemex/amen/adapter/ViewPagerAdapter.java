/*
 * Gives a ViewPager one page per chapter. Each instantiate inflates a page holding a list of that
 * chapter's sections, read from BibleDao for AppState.volumeId, and backs the list with a new
 * BibleSectionListAdapter before adding the page to the pager. The page view itself is the key
 * object. Saving and restoring state do nothing, so pages are always rebuilt from AppState and the
 * DAO.
 */
package com.rallemex.amen.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.entity.bible.BibleChapter;
import com.rallemex.amen.entity.bible.BibleSection;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{

	private LayoutInflater inflater;
	private List<BibleChapter> chapters;
	/**
	 * These fields hold only the lists and adapter of the most recently instantiated page.
	 * ViewPager also instantiates neighbouring pages, so they may not belong to the visible page.
	 */
	private List<BibleSection> sections;
	private BibleSectionListAdapter sectionAdapter;
	private BibleDao dataManager;

	/**
	 * One page per chapter in the caller's list.
	 */
	public ViewPagerAdapter(Context context, List<BibleChapter> chapters) {
		this.inflater = LayoutInflater.from(context);
		this.chapters = chapters;
		this.dataManager = new BibleDao(context);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);  
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		BibleChapter chapter = chapters.get(position);
		// The page is inflated without a parent and is attached only when addView is called below.
		View v = inflater.inflate(R.layout.item_viewpager, null);
		TextView textView = (TextView) v.findViewById(R.id.textView);
		ListView sectionListView = (ListView)v.findViewById(R.id.sectionListview);
		// Sections are loaded per page for the current volume and chapter, and each page gets its
		// own section adapter.
		sections = dataManager.listOperableSections(AppState.volumeId, chapter.getChapterId());
		// The adapter uses the container's context rather than the context given to the
		// constructor.
		sectionAdapter = new BibleSectionListAdapter(container.getContext());
		sectionAdapter.setSections(sections);
		sectionListView.setAdapter(sectionAdapter);
		textView.setText("我是:" +position);
		((ViewPager)container).addView(v, 0);  
		return v;
	}

	@Override
	public boolean isViewFromObject(View container, Object object) {
		// View does not override equals, so this is a reference comparison with the page view
		// returned by instantiateItem.
		return container.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// Returning null saves nothing, and restoreState ignores whatever state it is given.
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}
	
}
