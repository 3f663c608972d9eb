/*
 * Shows FriendReportActivity's free-text field only when the checked radio button id equals
 * reportTexts.length. Any other selection hides it, including no selection, for which
 * getCheckedRadioButtonId gives -1.
 */
package com.rallemex.amen.activity.contacts;

import android.view.View;
import android.widget.RadioGroup;

class ReportOptionListener implements RadioGroup.OnCheckedChangeListener {
    final FriendReportActivity activity;

    ReportOptionListener(FriendReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int position = group.getCheckedRadioButtonId();
        if (position == activity.reportTexts.length) {
            activity.otherEditText.setVisibility(View.VISIBLE);
        } else {
            activity.otherEditText.setVisibility(View.GONE);
        }
    }
}
