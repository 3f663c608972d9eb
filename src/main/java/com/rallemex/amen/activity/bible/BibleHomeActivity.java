package com.rallemex.amen.activity.bible;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.BibleSectionListAdapter;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleChapter;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.bible.BibleVolume;
import com.rallemex.amen.request.RecordRequests;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.util.DimensionUtils;
import com.rallemex.amen.util.UserSession;

import java.util.List;
import java.util.Map;

/**
 * Reading screen that shows the sections of the current chapter, pages through chapters by page
 * number and draws the discussion badge.
 */
public class BibleHomeActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    private Handler discussNumHandler;

    private BibleSectionListAdapter sectionAdapter;
    private BibleDao dataService;

    private int pageCount = 0;
    private int currentPage = 0;
    private String volumeType = "1";
    private TextView redPointView;

    private ListView sectionListView;
    private Button readButton;// 阅读框
    private Button findButton;// 同读框
    private Button catalogButton; // 目录按钮
    private Button searchButton;
    private Button collectButton;
    public static RelativeLayout chapterLayout;// 头部章节布局
    private ImageView lastChapterView;
    private ImageView nextChapterView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sectionAdapter = new BibleSectionListAdapter(this);
        dataService = new BibleDao(this);
        discussNumHandler = new Handler(this);
        setContentView(R.layout.frag_bible);

        initViews();
        registerChangeReceiver();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It receives the read-change action
     * that BibleDiscussNewListActivity sends after clearing the badge.
     */
    BroadcastReceiver changeReceiver = new BibleDiscussReadReceiver(this);

    private void registerChangeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wmgj.amen.action.bible_discuss_read_change");
        registerReceiver(changeReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (changeReceiver != null) {
            unregisterReceiver(changeReceiver);
        }
        if (chapterLayout == findViewById(R.id.chapterLayout)) {
            chapterLayout = null;
        }
    }

    /**
     * Reloads on every start, so a position saved by the catalog, collect or search screens shows
     * up on return here.
     */
    @Override
    public void onStart() {
        super.onStart();
        chapterLayout = (RelativeLayout) findViewById(R.id.chapterLayout);
        refreshReadState();
    }

    private void initViews() {
        // 初始化顶部章节布局
        readButton = (Button) findViewById(R.id.readBible);
        findButton = (Button) findViewById(R.id.findBible);
        catalogButton = (Button) findViewById(R.id.btnCatalog);
        searchButton = (Button) findViewById(R.id.btnSearch);
        collectButton = (Button) findViewById(R.id.btnCollect);
        sectionListView = (ListView) findViewById(R.id.sectionListview);
        sectionListView.setOnTouchListener(new BibleHomeOnTouchListener(this));
        redPointView = (TextView) findViewById(R.id.redPointTV);
        chapterLayout = (RelativeLayout) findViewById(R.id.chapterLayout);
        lastChapterView = (ImageView) findViewById(R.id.lastChapter);
        nextChapterView = (ImageView) findViewById(R.id.nextChapter);

        // 切换阅读
        readButton.setOnClickListener(this);
        // 切换同读
        findButton.setOnClickListener(this);
        catalogButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        // 章节切换
        lastChapterView.setOnClickListener(this);
        nextChapterView.setOnClickListener(this);

        updateRedPoint();
    }

    /**
     * A stored record for the user overrides AppState. Without one, the current AppState ids are
     * used as they stand.
     */
    private void refreshReadState() {
        BibleRecord recordModel = dataService.findRecordByUser(UserSession.getInstance().getUserId());
        if (recordModel != null) {
            AppState.volumeId = recordModel.getVolumeId();
            AppState.chapterId = recordModel.getChapterId();
            AppState.sectionId = recordModel.getSectionId();
        }
        List<BibleSection> sections = dataService.listOperableSections(AppState.volumeId, AppState.chapterId);
        // Stays 0, the first row, when no section id matches AppState.sectionId.
        int selection = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (AppState.sectionId.equals(sections.get(i).getSectionId())) {
                selection = i;
                break;
            }
        }
        sectionAdapter.setSections(sections);
        sectionListView.setAdapter(sectionAdapter);
        sectionListView.setSelection(selection);
        new RecordRequests(this, discussNumHandler).getDiscussNum(Integer.parseInt(AppState.chapterId));

        // 头部章节信息显示
        chapterLayout.setVisibility(View.VISIBLE);
        BibleVolume v = dataService.findVolume(AppState.volumeId);
        // Type "1" gives 260 pages and "2" gives 929. Any other type keeps the previous pageCount
        // and volumeType.
        if (v.getVolumeType().equals("1")) {
            pageCount = 260;
            volumeType = "1";
        } else if (v.getVolumeType().equals("2")) {
            pageCount = 929;
            volumeType = "2";
        }
        BibleChapter c = dataService.findChapterById(AppState.chapterId);
        // The page id must be numeric text, or parseInt throws.
        currentPage = Integer.parseInt(c.getPageCid());
        // Both arrows are shown first, then only the edge one is hidden. With type "2" and page
        // 929, only the previous arrow stays.
        lastChapterView.setVisibility(View.VISIBLE);
        nextChapterView.setVisibility(View.VISIBLE);
        if (currentPage == 1) {
            lastChapterView.setVisibility(View.GONE);
            nextChapterView.setVisibility(View.VISIBLE);
        } else if (currentPage == pageCount) {
            lastChapterView.setVisibility(View.VISIBLE);
            nextChapterView.setVisibility(View.GONE);
        }
    }

    /**
     * Any chapter change resets sectionId to "1". The written record is what refreshReadState
     * reads back on the next start.
     */
    public void saveReadingPosition(String volumeId, String chapterId, String chapterShowId) {
        AppState.volumeId = volumeId;
        AppState.chapterId = chapterId;
        AppState.chapterShowId = chapterShowId;
        AppState.sectionId = "1";
        BibleRecord record = new BibleRecord();
        record.setUserId(UserSession.getInstance().getUserId());
        record.setVolumeId(AppState.volumeId);
        record.setChapterId(AppState.chapterId);
        record.setSectionId(AppState.sectionId);
        BibleDao dal = new BibleDao(this);
        dal.insertRecord(record);
    }

    /**
     * Mode 1 is a plain 10dp dot and mode 2 is a text badge. Any other mode keeps it hidden. In
     * mode 2, newDiscussCount must not be null.
     */
    public void updateRedPoint() {
        /* 重置红点 */
        int badgeBallSize = DimensionUtils.dpToPx(getResources(), 10);
        int badgeTextBoxSize = DimensionUtils.dpToPx(getResources(), 15);
        int badgeIconWidth = DimensionUtils.dpToPx(getResources(), 20);
        int badgeIconHeight = DimensionUtils.dpToPx(getResources(), 14);
        if (redPointView != null) {
            // The badge is reset to hidden and empty first, so each branch starts from the same
            // state.
            redPointView.setVisibility(View.INVISIBLE);
            redPointView.setText("");

            if (AppState.newDiscussNotice == 1) {
                redPointView.setWidth(badgeBallSize);
                redPointView.setHeight(badgeBallSize);
                redPointView.setVisibility(View.VISIBLE);
                redPointView.setBackgroundResource(R.drawable.shape_badeview);
            } else if (AppState.newDiscussNotice == 2) {
                redPointView.setVisibility(View.VISIBLE);
                // "n" shows a 20x14dp icon with three dots. Any other text under two characters,
                // including empty, uses a 15dp box. Longer text uses the icon.
                if (AppState.newDiscussCount.length() < 2 && AppState.newDiscussCount.equals("n")) {
                    redPointView.setWidth(badgeIconWidth);
                    redPointView.setHeight(badgeIconHeight);
                    redPointView.setBackgroundResource(R.mipmap.badeview_icon);
                    redPointView.setTextSize(10);
                    redPointView.setText("···");
                } else if (AppState.newDiscussCount.length() < 2 && !AppState.newDiscussCount.equals("n")) {
                    redPointView.setWidth(badgeTextBoxSize);
                    redPointView.setHeight(badgeTextBoxSize);
                    redPointView.setBackgroundResource(R.drawable.shape_badeview);
                    redPointView.setTextSize(10);
                    redPointView.setText(AppState.newDiscussCount);
                } else {
                    redPointView.setWidth(badgeIconWidth);
                    redPointView.setHeight(badgeIconHeight);
                    redPointView.setBackgroundResource(R.mipmap.badeview_icon);
                    redPointView.setTextSize(10);
                    redPointView.setText(AppState.newDiscussCount);
                }
            } else {
                redPointView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // Per-section discussion counts for one chapter are handed to the adapter unchecked.
        case 1197:
            int chapterId = msg.getData().getInt("chapterId");
            Map discussNumMap = (Map) msg.getData().getSerializable("sectionCount");
            sectionAdapter.updateDiscussNum(chapterId, discussNumMap);
            break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.readBible:
            readButton.setTextColor(this.getResources().getColor(R.color.font_green));
            findButton.setTextColor(this.getResources().getColor(R.color.font_grey));
            refreshReadState();
            break;
        case R.id.findBible:
            findButton.setTextColor(this.getResources().getColor(R.color.font_green));
            readButton.setTextColor(this.getResources().getColor(R.color.font_grey));
            Intent intent02 = IntentManager.createIntent(BibleHomeActivity.this, BibleDiscussListActivity.class);
            startActivity(intent02);
            break;
        case R.id.btnCatalog:
            Intent intent1 = IntentManager.createIntent(this, BibleCatalogActivity.class);
            startActivity(intent1);
            break;
        case R.id.btnSearch:
            Intent intent2 = IntentManager.createIntent(this, BibleSearchActivity.class);
            startActivity(intent2);
            break;
        case R.id.btnCollect:
            Intent intent3 = IntentManager.createIntent(this, BibleCollectActivity.class);
            startActivity(intent3);
            break;
        case R.id.lastChapter:
            // Moving from page 2 to 1 hides the previous arrow. The decrement stops at 1, and the
            // chapter is reloaded even when the page did not change.
            if (currentPage == 2) {
                lastChapterView.setVisibility(View.GONE);
            }
            if (currentPage >= 2) {
                currentPage--;
            }
            if (currentPage < pageCount) {
                nextChapterView.setVisibility(View.VISIBLE);
            }
            loadChapter(currentPage);
            break;
        case R.id.nextChapter:
            // Moving from pageCount - 1 to the last page hides the next arrow; for type "1" that
            // is 259 to 260. The page never rises past pageCount.
            if (currentPage == pageCount - 1) {
                nextChapterView.setVisibility(View.GONE);
            }
            if (currentPage < pageCount) {
                currentPage++;
            }
            if (currentPage > 1) {
                lastChapterView.setVisibility(View.VISIBLE);
            }
            loadChapter(currentPage);
            break;
        }
    }

    // 加载章节信息
    private void loadChapter(int currentPage) {
        BibleChapter chapter = this.dataService.findChapter(currentPage + "", volumeType);
        List<BibleSection> sections = this.dataService.listSectionsOfChapter(chapter.getChapterId());
        sectionAdapter.setSections(sections);
        sectionListView.setAdapter(sectionAdapter);
        saveReadingPosition(chapter.getVolumeId(), chapter.getChapterId(), chapter.getChapterShowId());
        new RecordRequests(this, discussNumHandler).getDiscussNum(Integer.parseInt(chapter.getChapterId()));
    }

    /**
     * The reading tab is shown as selected each time the screen resumes, even after the other tab
     * was tapped.
     */
    @Override
    public void onResume() {
        readButton.setTextColor(this.getResources().getColor(R.color.font_green));
        findButton.setTextColor(this.getResources().getColor(R.color.font_grey));
        super.onResume();
    }
}
