/*
 * Run after a chip is added on the single-mode path. It sets the chip scroll view's width to the
 * strip width, capped at three quarters of the screen, then scrolls to the newest chip.
 */
package com.rallemex.amen.activity.group;

import android.widget.RelativeLayout;

import com.rallemex.amen.config.AppState;

class ImageWidthRunnable2 implements Runnable {
    final ContactItemClickListener wrapper;

    ImageWidthRunnable2(ContactItemClickListener listener) {
        this.wrapper = listener;
    }

    public void run() {
        // The strip width read here is kept on the activity as layoutWidth.
        this.wrapper.activity.layoutWidth =
                this.wrapper.activity.selectedImageLayout.getWidth();
        int mScreenWidth = AppState.screenWidth;
        // The cap uses integer division: a 1081 screen gives 1081 - 270 = 811.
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
        // Measured strip width minus scroll view width; when positive, scrolling that far right
        // shows the last chip.
        int j = this.wrapper.activity.selectedImageLayout.getMeasuredWidth()
                - this.wrapper.activity.selectedScrollView.getWidth();
        if (j > 0) {
            this.wrapper.activity.selectedScrollView.smoothScrollTo(j, 0);
        }
    }
}
