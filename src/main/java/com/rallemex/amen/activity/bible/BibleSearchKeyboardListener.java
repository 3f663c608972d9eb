package com.rallemex.amen.activity.bible;

import com.rallemex.amen.view.KeyboardLayout;

class BibleSearchKeyboardListener implements KeyboardLayout.OnKeyboardStateListener {
    final BibleSearchActivity activity;

    BibleSearchKeyboardListener(BibleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // State -3 keeps the current selection and -2 scrolls to the top. Any other state is
        // ignored.
        switch (state) {
            case -3:
                activity.searchListView.setSelection(activity.searchListView
                        .getSelectedItemPosition());
                break;
            case -2:
                activity.searchListView.setSelection(0);
                break;
        }
    }
}
