/*
 * Runs a user search for FriendSearchActivity when the keyboard's search action or Enter is
 * pressed. The trimmed text becomes activity.keyword. An empty keyword clears the adapter's user
 * list locally. Otherwise a non-cancelable loading dialog is shown and searchService.searchUsers
 * is called with the activity's paging fields and DataGetType.UPDATE. The soft keyboard is toggled
 * in both cases.
 */
package com.rallemex.amen.activity.contacts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.dialog.LoadingDialog;

import java.util.ArrayList;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final FriendSearchActivity activity;

    SearchEditorActionListener(FriendSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            activity.keyword = activity.searchEditText.getText().toString().trim();
            if (StringHelper.isEmpty(activity.keyword)) {
                activity.adapter.updateUsers(new ArrayList<>(), true);
            } else {
                activity.dialog = new LoadingDialog(activity, activity.getString(R.string.loading));
                activity.dialog.show();
                activity.dialog.setCancelable(false);
                activity.searchService.searchUsers(String.valueOf(activity.keyword), activity.totalPage, activity.currentPage, DataGetType.UPDATE);
            }

            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // Returning true consumes the action; any other action returns false and keeps default
            // handling.
            ret = true;
        }
        return ret;
    }
}
