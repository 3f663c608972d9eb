/*
 * Hides BibleHomeActivity's static chapter layout on any touch, then returns false so the touched
 * view still receives and handles the event itself.
 */
package com.rallemex.amen.activity.bible;

import android.view.MotionEvent;
import android.view.View;

class BibleHomeOnTouchListener implements View.OnTouchListener {
    final BibleHomeActivity activity;

    BibleHomeOnTouchListener(BibleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        BibleHomeActivity.chapterLayout.setVisibility(View.GONE);
        return false;
    }
}
