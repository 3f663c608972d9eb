/*
 * Pages through a fixed list of prebuilt views, one per page. The view at the given position is
 * added to the ViewPager when its page is instantiated and removed when it is destroyed. The
 * page's key object is the view itself, so isViewFromObject is a plain reference comparison.
 */
package com.rallemex.amen.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 表情ViewPager适配器
 */
public class FaceViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public FaceViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The PagerAdapter default is POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
        // pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
