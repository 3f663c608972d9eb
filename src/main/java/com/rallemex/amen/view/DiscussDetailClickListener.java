/*
 * Opens BibleDiscussDetailActivity for the owning view's discussion with isShowKeyboard false,
 * while the popup's discuss button passes true. FLAG_ACTIVITY_NEW_TASK is set because the view's
 * context need not be an Activity.
 */
package com.rallemex.amen.view;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.bible.BibleDiscussDetailActivity;
import com.rallemex.amen.appmanager.IntentManager;

class DiscussDetailClickListener implements View.OnClickListener {
    final BibleDiscussItemView owner;

    DiscussDetailClickListener(BibleDiscussItemView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = IntentManager.createIntent(owner.context, BibleDiscussDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bibleDiscuss", owner.discuss);
        intent.putExtra("isShowKeyboard", false);
        owner.context.startActivity(intent);
    }
}
