/*
 * Closes the popup and starts ShareActivity with share type 1 and the tapped BibleSection as
 * extras.
 */
package com.rallemex.amen.adapter;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.system.ShareActivity;
import com.rallemex.amen.appmanager.IntentManager;

class ShareClickListener implements View.OnClickListener {
    final SectionClickListener parent;

    ShareClickListener(SectionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.adapter.popup != null) {
            parent.adapter.popup.dismiss();
        }
        Intent shareIntent = IntentManager.createIntent(parent.adapter.context,
                ShareActivity.class);
        shareIntent.putExtra("shareType", 1);// 圣经
        // putExtra accepts an object only as Serializable or Parcelable, so BibleSection has to
        // remain one of these.
        shareIntent.putExtra("bibleSection", parent.section);
        parent.adapter.context.startActivity(shareIntent);
    }
}
