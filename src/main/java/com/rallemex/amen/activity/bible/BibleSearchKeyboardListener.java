package com.rallemex.amen.activity.bible;

import com.rallemex.amen.view.KeyboardLayout;

class BibleSearchKeyboardListener implements KeyboardLayout.OnKeyboardStateListener {
    final BibleSearchActivity activity;

    BibleSearchKeyboardListener(BibleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardStateChanged(int state) {
        // A hidden keyboard keeps the current selection and a shown one scrolls to the top. Any
        // other state is ignored.
        switch (state) {
            case KeyboardLayout.KEYBOARD_STATE_HIDE:
                activity.searchListView.setSelection(activity.searchListView
                        .getSelectedItemPosition());
                break;
            case KeyboardLayout.KEYBOARD_STATE_SHOW:
                activity.searchListView.setSelection(0);
                break;
        }
    }
}
