package com.rallemex.amen.activity.bible;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.BibleCollectAdapter;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.view.ClearEditText;
import com.rallemex.amen.view.KeyboardLayout;

import java.util.List;

/**
 * Searches stored sections by keyword and lists matching sections through BibleCollectAdapter.
 */
public class BibleSearchActivity extends BaseActivity {
    @ControlInjection(R.id.top_left)
    private TextView topLeftText;
    @ControlInjection(R.id.top_name)
    private TextView titleText;

    @ControlInjection(R.id.keyboardLayout)
    private KeyboardLayout keyboardLayout;
    @ControlInjection(R.id.searchEditText)
    ClearEditText searchEditText;
    @ControlInjection(R.id.searchBibleListview)
    ListView searchListView;
    @ControlInjection(R.id.empty)
    private LinearLayout emptyLayout;
    @ControlInjection(R.id.emptyTV)
    private TextView emptyText;

    BibleCollectAdapter searchAdapter;
    private BibleDao dataService;
    String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biblesearch);
        searchAdapter = new BibleCollectAdapter(this);
        dataService = new BibleDao(this);
        initListeners();
    }

    /**
     * The keyword is kept in AppState.searchKeyword only when something matches. With no results,
     * only the empty layout changes and the list keeps its adapter.
     */
    final void searchBible(String keyword) {
        final List<BibleSection> sections = dataService.searchSections(keyword);
        if (sections.size() > 0) {
            AppState.searchKeyword = keyword;
            emptyLayout.setVisibility(View.GONE);
            searchAdapter.setData(sections, keyword);
            searchListView.setAdapter(searchAdapter);
        } else {
            emptyText.setText(getResources().getString(R.string.empty_search));
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        topLeftText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.bible_search));
        topLeftText.setOnClickListener(this);
        searchEditText.addTextChangedListener(new BibleSearchTextWatcher(this));
        searchListView.setOnItemClickListener(new BibleSearchItemClickListener(this));
        initKeyboardListener();
    }

    private void initKeyboardListener() {
        keyboardLayout.setOnkbdStateListener(new BibleSearchKeyboardListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_left:
            finish();
            break;
        }
    }

    /**
     * The first back press closes the screen. Repeated events from a held key go to the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
