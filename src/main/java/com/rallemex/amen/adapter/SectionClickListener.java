/*
 * Reacts to a tap on a section row by showing a popup with share, discuss, favourite and remark
 * buttons just above the row. Each button gets its own listener class, which reaches back through
 * this object's adapter and section fields. Before the popup is shown, the tapped view and the
 * row's UserBible are recorded in the adapter for onDismiss, and the static chapter layouts of
 * FragBible and BibleHomeActivity are made visible if they exist. Any earlier popup is then
 * closed. The remark and favourite labels come from a fresh BibleDao lookup rather than from the
 * record captured at bind time.
 */
package com.rallemex.amen.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.bible.BibleHomeActivity;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.bible.UserBible;
import com.rallemex.amen.entity.enums.CollectType;
import com.rallemex.amen.entity.enums.RemarkType;
import com.rallemex.amen.fragment.FragBible;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.popup.PopupMenu;

class SectionClickListener implements View.OnClickListener {

    final BibleSectionListAdapter adapter;
    /**
     * The record read when the row was bound; it may be null. It is used only for restoring the
     * row on dismiss.
     */
    final UserBible bible;
    final BibleSection section;
    final TextView textView;


    SectionClickListener(BibleSectionListAdapter adapter, UserBible bible, BibleSection section, TextView textView) {
        this.adapter = adapter;
        this.bible = bible;
        this.section = section;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedTextView = (TextView) v;
        adapter.selectedBible = bible;
        if (FragBible.chapterLayout != null) {
            FragBible.chapterLayout.setVisibility(View.VISIBLE);
        }
        if (BibleHomeActivity.chapterLayout != null) {
            BibleHomeActivity.chapterLayout.setVisibility(View.VISIBLE);
        }
        // selectedTextView and selectedBible were already replaced above, so the onDismiss fired
        // by this call resets the newly tapped row. That row is shaded again further down.
        if (adapter.popup != null) {
            adapter.popup.dismiss();
        }
        adapter.popup = new PopupMenu(adapter.context, R.layout.tip_pop);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The popup's y is the row's top on screen minus the height the popup reports, which
        // places it directly above the row.
        adapter.popup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - adapter.popup.getHeight());
        View contentView = adapter.popup.getContentView();
        Button share = (Button) contentView.findViewById(R.id.btn_pop_share);
        Button discuss = (Button) contentView.findViewById(R.id.btn_pop_discuss);
        Button collect = (Button) contentView.findViewById(R.id.btn_pop_collect);
        Button remark = (Button) contentView.findViewById(R.id.btn_pop_remark);
        // Registering the adapter makes its onDismiss restore this row's background when the popup
        // closes.
        adapter.popup.setOnDismissListener(adapter);
        v.setBackgroundColor(adapter.context.getResources().getColor(R.color.bg_white_ed));
        UserBible userBible = adapter.dataManager.findUserBible(UserSession.getInstance().getUserId(), section.getSectionId());
        if (userBible != null) {
            try {
                // A label changes only when the stored value equals one of the enum codes;
                // otherwise the layout's text stays. Exceptions are caught and printed so that a
                // failure here does not stop the button listeners below from being attached.
                if (StringHelper.isNotEmpty(userBible.getBibleLabel())) {
                    if (userBible.getBibleLabel().equals(RemarkType.REMARK_IS.getResultCode())) {
                        remark.setText("取消标注");
                    } else if (userBible.getBibleLabel().equals(RemarkType.REMARK_NO.getResultCode())) {
                        remark.setText("标注");
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                if (StringHelper.isNotEmpty(userBible.getBibleFavorite())) {
                    if (userBible.getBibleFavorite().equals(CollectType.COLLECT_IS.getResultCode())) {
                        collect.setText("取消收藏");
                    } else if (userBible.getBibleFavorite().equals(CollectType.COLLECT_NO.getResultCode())) {
                        collect.setText("收藏");
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        share.setOnClickListener(new ShareClickListener(this));
        discuss.setOnClickListener(new DiscussClickListener(this));
        // The favourite and remark listeners also receive their buttons, because the action they
        // take depends on the label set above.
        collect.setOnClickListener(new CollectClickListener(this, collect));
        remark.setOnClickListener(new RemarkClickListener(this, remark));
    }
}
