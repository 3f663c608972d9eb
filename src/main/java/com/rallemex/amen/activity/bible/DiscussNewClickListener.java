package com.rallemex.amen.activity.bible;

import android.content.Intent;
import android.view.View;

/**
 * Opens the new-comments list, which clears the badge state when it is created.
 */
class DiscussNewClickListener implements View.OnClickListener {
    final BibleDiscussListActivity activity;

    DiscussNewClickListener(BibleDiscussListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, BibleDiscussNewListActivity.class);
        activity.startActivity(intent);
    }
}
