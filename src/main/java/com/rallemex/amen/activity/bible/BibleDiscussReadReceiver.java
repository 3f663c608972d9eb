/*
 * Listens for the bible_discuss_read_change action and, for that action only, makes
 * BibleHomeActivity run updateRedPoint; any other action delivered to it is ignored.
 */
package com.rallemex.amen.activity.bible;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BibleDiscussReadReceiver extends BroadcastReceiver {
    final BibleHomeActivity activity;

    BibleDiscussReadReceiver(BibleHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("wmgj.amen.action.bible_discuss_read_change")) {
            activity.updateRedPoint();
        }
    }
}
