package com.rallemex.amen.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rallemex.amen.entity.bible.UserBible;
import com.rallemex.amen.entity.enums.RemarkType;
import com.rallemex.amen.util.UserSession;

/**
 * Marks or unmarks the tapped section (t_user_bible's label). The reader shows marked sections on
 * yellow.
 */
class RemarkClickListener implements View.OnClickListener {
    final SectionClickListener parent;
    final Button button;

    RemarkClickListener(SectionClickListener parent, Button button) {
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
        // "取消标注" clears the mark; otherwise the section is marked. saveFavorite keeps the stored
        // favourite state.
        boolean unmark = button.getText().equals("取消标注");
        ub.setBibleLabel(unmark ? RemarkType.REMARK_NO.getResultCode() : RemarkType.REMARK_IS.getResultCode());
        if (parent.adapter.dataManager.saveFavorite(ub)) {
            Toast.makeText(parent.adapter.context, unmark ? "取消标注" : "标注", Toast.LENGTH_LONG).show();
        }
        parent.adapter.notifyDataSetChanged();
    }
}
