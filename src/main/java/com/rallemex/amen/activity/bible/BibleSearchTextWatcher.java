/*
 * Runs a bible search on every edit of the search box, or empties the results when the box is
 * blank.
 */
package com.rallemex.amen.activity.bible;

import android.text.Editable;
import android.text.TextWatcher;

import com.rallemex.amen.util.StringHelper;

/**
 * 查询文本框文字改变监听器
 */
class BibleSearchTextWatcher implements TextWatcher {
    final BibleSearchActivity activity;

    BibleSearchTextWatcher(BibleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The keyword is reread from the EditText rather than taken from s, and stored on the
        // activity for later use.
        activity.keyword = activity.searchEditText.getText().toString();


        // Empty input and the single letter "a" both clear the adapter instead of searching.
        if (StringHelper.isNotEmpty(activity.keyword) && !activity.keyword.equals("a")) {
            activity.searchBible(activity.keyword);
        } else {
            activity.searchAdapter.clear();
        }
    }
}
