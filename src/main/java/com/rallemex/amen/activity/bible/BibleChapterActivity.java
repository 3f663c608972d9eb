/*
 * Lists the chapters of one volume in a grid. The volume comes from the intent extra
 * "BibleVolume", and its chapters are loaded through a new BibleDao. The top-left view closes the
 * activity.
 */
package com.rallemex.amen.activity.bible;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.BibleChapterAdapter;
import com.rallemex.amen.entity.bible.BibleVolume;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.store.BibleDao;

@SuppressWarnings("unchecked")
public class BibleChapterActivity extends BaseActivity {
    @ControlInjection(R.id.top_left)
    private TextView topLeftView;//标题左

    @ControlInjection(R.id.top_name)
    private TextView titleView;//标题

    @ControlInjection(R.id.newGridView)
    private GridView chapterGrid;
    private BibleVolume selectedVolume;

    private void initViews() {
        topLeftView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.bible_catalog));
        topLeftView.setOnClickListener(this);

        BibleDao bibleManager = new BibleDao(this);
        BibleChapterAdapter chapterAdapter = new BibleChapterAdapter(this, bibleManager.listChaptersByVolume(selectedVolume.getVolumeId()));
        chapterGrid.setAdapter(chapterAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biblecatalog);
        // Read before initViews, which dereferences selectedVolume to get its id, so the activity
        // must be started with this extra.
        selectedVolume = (BibleVolume) getIntent().getSerializableExtra("BibleVolume");
        initViews();
    }
}
