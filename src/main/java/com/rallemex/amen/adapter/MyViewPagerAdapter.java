/*
 * Backs a ViewPager with a caller-supplied list of ready-made views. Each page's key object is its
 * own view, which is added to the container on instantiate and removed on destroy, so
 * isViewFromObject compares references.
 */
package com.rallemex.amen.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public MyViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    /**
     * 销毁position位置的界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    /**
     * 获取当前窗体界面数
     */
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 初始化position位置的界面
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent. A page must be destroyed before the same view is added
        // again, or addView throws IllegalStateException.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    /**
     * 判断是否由对象生成界面
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
