/*
 * Handles the favourite button in a section popup. It closes the popup, builds a new UserBible
 * holding the current user id and the parent's section id, and sets its favourite field from the
 * button's current text. The record is saved through the adapter's BibleDao, and a toast is shown
 * when the save reports success. The adapter is refreshed afterwards whether or not anything was
 * saved.
 */
package com.rallemex.amen.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rallemex.amen.entity.bible.UserBible;
import com.rallemex.amen.entity.enums.CollectType;
import com.rallemex.amen.util.UserSession;

class CollectClickListener implements View.OnClickListener {
    final SectionClickListener parent;
    final Button button;

    CollectClickListener(SectionClickListener parent, Button button) {
        this.parent = parent;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (parent.adapter.popup != null) {
            parent.adapter.popup.dismiss();
        }
        UserBible ub = new UserBible();
        ub.setUserId(UserSession.getInstance().getUserId());
        ub.setSectionId(parent.section.getSectionId());
        // The text compared here is the label SectionClickListener set from the stored favourite
        // code; if the text matches neither label, nothing is saved. Only the user id, section id
        // and favourite code are set on the new record.
        if (button.getText().equals("收藏")) {
            ub.setBibleFavorite(CollectType.COLLECT_IS.getResultCode());
            if (parent.adapter.dataManager.saveUserBible(ub)) {
                Toast.makeText(parent.adapter.context, "添加收藏", Toast.LENGTH_LONG).show();
            }
        } else if (button.getText().equals("取消收藏")) {
            ub.setBibleFavorite(CollectType.COLLECT_NO.getResultCode());
            if (parent.adapter.dataManager.saveUserBible(ub)) {
                Toast.makeText(parent.adapter.context, "取消收藏", Toast.LENGTH_LONG).show();
            }
        }
        parent.adapter.notifyDataSetChanged();
    }
}
