/*
 * Sizes the scroll view that holds the selected-user chips to the chip strip's width, capped at
 * three quarters of the screen. It then scrolls to the right end when the strip is wider than that
 * view.
 */
package com.rallemex.amen.activity.group;

import android.widget.RelativeLayout;

import com.rallemex.amen.config.AppState;

class ImageWidthRunnable implements Runnable {
    final ContactItemClickListener wrapper;

    ImageWidthRunnable(ContactItemClickListener listener) {
        this.wrapper = listener;
    }

    public void run() {

        // The strip's current width is also stored on the activity as layoutWidth.
        this.wrapper.activity.layoutWidth =
                this.wrapper.activity.selectedImageLayout.getWidth();
        int mScreenWidth = AppState.screenWidth;
        // Cap example: a 1080 screen gives 1080 - 270 = 810, so a 900 strip gets an 810 scroll
        // view and a 500 strip gets 500.
        int i = mScreenWidth - mScreenWidth / 4;
        if (this.wrapper.activity.layoutWidth >= i) {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(i,
                            this.wrapper.activity.selectedScrollView.getHeight());
            this.wrapper.activity.selectedScrollView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(this.wrapper.activity.layoutWidth,
                            this.wrapper.activity.selectedScrollView.getHeight());
            this.wrapper.activity.selectedScrollView.setLayoutParams(params);
        }
        // Positive when the strip is wider than the scroll view; scrolling by it brings the
        // rightmost, newest chip into view.
        int j = this.wrapper.activity.selectedImageLayout.getMeasuredWidth()
                - this.wrapper.activity.selectedScrollView.getWidth();
        if (j > 0) {
            this.wrapper.activity.selectedScrollView.smoothScrollTo(j, 0);
        }
    }
}
