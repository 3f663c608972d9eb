/*
 * Shows the sections the session user has collected. BibleDao returns the user's UserBible records
 * flagged with CollectType.COLLECT_IS, each record's section is looked up, and the resulting list
 * goes to a BibleCollectAdapter on the list view. onCreate creates bibleManager and the adapter
 * before initViews, which uses both. Both the back key and the top-left view finish the activity.
 */
package com.rallemex.amen.activity.bible;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.BibleCollectAdapter;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.bible.UserBible;
import com.rallemex.amen.entity.enums.CollectType;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.util.UserSession;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BibleCollectActivity extends BaseActivity {
    @ControlInjection(R.id.top_left)
    private TextView topLeftView;//标题左

    @ControlInjection(R.id.top_name)
    private TextView titleView;//标题

    @ControlInjection(R.id.collectBibleListview)
    private ListView collectListView;

    private BibleCollectAdapter adapter;
    private BibleDao bibleManager;
    private List<UserBible> userCollects;
    // Created at declaration so initViews can append to it. initViews runs only from onCreate, so
    // the list is filled once per activity instance.
    private List<BibleSection> collectedSections = new ArrayList<BibleSection>();

    private void initViews() {
        topLeftView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.bible_collect));
        topLeftView.setOnClickListener(this);
        userCollects = bibleManager.listUserBiblesByFavorite(
                UserSession.getInstance().getUserId(), CollectType.COLLECT_IS.getResultCode());

        // Each record is looked up once, in the order of userCollects, so list position n shows
        // the section of the nth record.
        for (UserBible userBible : userCollects) {
            collectedSections.add(
                    bibleManager.findSection(userBible.getSectionId()));
        }
        adapter.setData(collectedSections, "");
        collectListView.setAdapter(adapter);
        collectListView.setOnItemClickListener(new BibleCollectItemClickListener(this));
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
        setContentView(R.layout.activity_biblecollest);
        bibleManager = new BibleDao(this);
        adapter = new BibleCollectAdapter(this);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
