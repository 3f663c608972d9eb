/*
 * Touch listener that hides FragBible's static chapter layout on any touch and returns false, so
 * the touched view still gets and handles the event.
 */
package com.rallemex.amen.fragment;

import android.view.MotionEvent;
import android.view.View;

class BibleTouchHideListener implements View.OnTouchListener {
    final FragBible bible;

    BibleTouchHideListener(FragBible frag_bible) {
        bible = frag_bible;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        FragBible.chapterLayout.setVisibility(View.GONE);
        return false;
    }
}
