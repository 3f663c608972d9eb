/*
 * Colors one report radio button by its checked state: green text when checked and black when
 * unchecked, so the chosen option stands out. Each button gets its own instance holding that
 * button.
 */
package com.rallemex.amen.activity.contacts;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.rallemex.amen.R;

class ReportRadioListener implements CompoundButton.OnCheckedChangeListener {
    final FriendReportActivity activity;
    final RadioButton button;

    ReportRadioListener(FriendReportActivity activity, RadioButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            button.setTextColor(activity.getResources().getColor(R.color.font_green));
        } else {
            button.setTextColor(activity.getResources().getColor(R.color.font_black));
        }
    }
}
