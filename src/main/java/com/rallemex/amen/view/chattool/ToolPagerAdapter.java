/*
 * Serves ChatToolPanel's prebuilt grid pages to its ViewPager.
 */
package com.rallemex.amen.view.chattool;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class ToolPagerAdapter extends PagerAdapter {
    final ChatToolPanel panel;
    /**
     * Holds View objects in a raw List; instantiateItem casts each one to View.
     */
    final List views;
    
     ToolPagerAdapter(ChatToolPanel panel, List views) {
        this.panel = panel;
        this.views = views;
    }

    @Override
        public int getCount() {
            return views.size();
        }

        /**
         * Each page view is added to the pager and returned as its own key, which is why
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView((View) views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
}
