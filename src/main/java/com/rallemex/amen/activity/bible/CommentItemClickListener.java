package com.rallemex.amen.activity.bible;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.bible.BibleDiscuss;

/**
 * Opens the discussion detail for a tapped comment.
 */
class CommentItemClickListener implements AdapterView.OnItemClickListener {
    final BibleDiscussNewListActivity activity;

    CommentItemClickListener(BibleDiscussNewListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item does nothing.
        BibleDiscuss.Comment comment = (BibleDiscuss.Comment)parent.getAdapter().getItem(position);
        if(comment!=null){
            // Only the chapter and section ids are copied from the comment into the detail
            // request.
            BibleDiscuss discuss = new BibleDiscuss();
            discuss.setChapterId(comment.getChapterId());
            discuss.setSectionId(comment.getSectionId());
            Intent intent = IntentManager.createIntent(activity.getApplicationContext(), BibleDiscussDetailActivity.class);
            intent.putExtra("bibleDiscuss", discuss);
            // The detail screen is asked not to show the keyboard on open.
            intent.putExtra("isShowKeyboard", false);
            activity.startActivity(intent);
        }
    }
}
