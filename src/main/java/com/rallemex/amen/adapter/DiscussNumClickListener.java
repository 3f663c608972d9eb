/*
 * Builds a BibleDiscuss from the tapped section's chapter id, section id, content and creation
 * time. It then starts BibleDiscussDetailActivity through the adapter's context, passing that
 * object as "bibleDiscuss" and false as "isShowKeyboard".
 */
package com.rallemex.amen.adapter;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.activity.bible.BibleDiscussDetailActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.bible.BibleDiscuss;
import com.rallemex.amen.entity.bible.BibleSection;

/**
 * A tap on a section's discussion count opens that section's discussion, without the keyboard.
 */
class DiscussNumClickListener implements View.OnClickListener {
    /**
     * The adapter supplies the context used to build and start the intent.
     */
    final BibleSectionListAdapter adapter;
    final BibleSection section;

    DiscussNumClickListener(BibleSectionListAdapter adapter, BibleSection section) {
        this.adapter = adapter;
        this.section = section;
    }

    @Override
    public void onClick(View v) {
        BibleDiscuss bibleDiscuss = new BibleDiscuss();
        // Section ids are held as strings and parsed here; a non-numeric id throws
        // NumberFormatException before any activity starts.
        bibleDiscuss.setChapterId(Integer.parseInt(section.getChapterId()));
        bibleDiscuss.setSectionId(Integer.parseInt(section.getSectionId()));
        bibleDiscuss.setTitle(section.getSectionContent());
        bibleDiscuss.setDateTime(section.getSectionCreateTime());
        Intent intent = IntentManager.createIntent(adapter.context, BibleDiscussDetailActivity.class);
        // Without FLAG_ACTIVITY_NEW_TASK, startActivity fails when the adapter's context is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bibleDiscuss", bibleDiscuss);
        intent.putExtra("isShowKeyboard", false);
        adapter.context.startActivity(intent);
    }
}
