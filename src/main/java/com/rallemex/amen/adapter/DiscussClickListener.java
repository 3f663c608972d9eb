/*
 * Opens the discussion detail screen for the section of the tapped popup. It closes the popup and
 * copies the chapter id, section id, content as the title, and creation time into a new
 * BibleDiscuss. It then starts BibleDiscussDetailActivity with that object and a flag asking for
 * the keyboard to be shown.
 */
package com.rallemex.amen.adapter;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.bible.BibleDiscussDetailActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.bible.BibleDiscuss;

class DiscussClickListener implements View.OnClickListener {
    final SectionClickListener parent;

    DiscussClickListener(SectionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (parent.adapter.popup != null) {
            parent.adapter.popup.dismiss();
        }
        BibleDiscuss bibleDiscuss = new BibleDiscuss();
        // Chapter and section ids are strings on BibleSection and are parsed to int, so a
        // non-numeric id throws NumberFormatException here.
        bibleDiscuss.setChapterId(Integer.parseInt(parent.section.getChapterId()));
        bibleDiscuss.setSectionId(Integer.parseInt(parent.section.getSectionId()));
        bibleDiscuss.setTitle(parent.section.getSectionContent());
        bibleDiscuss.setDateTime(parent.section.getSectionCreateTime());
        Intent intent = IntentManager.createIntent(parent.adapter.context,
                BibleDiscussDetailActivity.class);
        // The adapter holds only a plain Context, and starting an activity from a context that is
        // not an Activity requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bibleDiscuss", bibleDiscuss);
        intent.putExtra("isShowKeyboard", true);
        parent.adapter.context.startActivity(intent);
    }
}
