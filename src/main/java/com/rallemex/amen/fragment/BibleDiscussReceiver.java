/*
 * Broadcast receiver that asks the owning FragBible to refresh its red point when it gets the
 * bible_discuss_read_change action, and ignores every other action.
 */
package com.rallemex.amen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BibleDiscussReceiver extends BroadcastReceiver {
    final FragBible bible;

    BibleDiscussReceiver(FragBible frag_bible) {
        bible = frag_bible;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("wmgj.amen.action.bible_discuss_read_change")) {
            bible.refreshRedPoint();
        }
    }
}
