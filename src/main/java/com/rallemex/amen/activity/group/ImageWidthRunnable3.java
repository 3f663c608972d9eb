/*
 * Run after a chip is added on the plain-mode path. It resizes the chip scroll view to the strip
 * width, capped at three quarters of the screen, and scrolls right when the chips overflow it.
 */
package com.rallemex.amen.activity.group;

import android.widget.RelativeLayout;

import com.rallemex.amen.config.AppState;

class ImageWidthRunnable3 implements Runnable {
    final ContactItemClickListener wrapper;

    ImageWidthRunnable3(ContactItemClickListener listener) {
        this.wrapper = listener;
    }

    public void run() {
        // The activity's layoutWidth is refreshed with the strip width on each run.
        this.wrapper.activity.layoutWidth =
                this.wrapper.activity.selectedImageLayout.getWidth();
        int mScreenWidth = AppState.screenWidth;
        // Example: a 720 screen caps at 720 - 180 = 540, so a 600 strip shows in a 540 scroll
        // view.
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
        int j = this.wrapper.activity.selectedImageLayout.getMeasuredWidth()
                - this.wrapper.activity.selectedScrollView.getWidth();
        // Scrolls only when the chips overflow the scroll view, moving right by the overflow so
        // the newest chip shows.
        if (j > 0) {
            this.wrapper.activity.selectedScrollView.smoothScrollTo(j, 0);
        }
    }
}
