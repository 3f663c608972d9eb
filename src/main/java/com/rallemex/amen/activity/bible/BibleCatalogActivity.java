/*
 * Shows a three-page Bible picker in a ViewPager: one page of volumes, one of a volume's chapters,
 * and one of a chapter's sections, each as a grid. Tapping a tab button and swiping to a page both
 * lead to the same show method. That method recolours the three buttons, picks the visible
 * indicator, queries BibleDao and gives its grid a new adapter. The chapter and section pages list
 * by AppState.volumeId and AppState.chapterId rather than by fields of this class, so whatever
 * sets those shared values decides what they show. bibleManager must exist before showVolumes
 * first runs from onCreate.
 */
package com.rallemex.amen.activity.bible;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.BibleChapterAdapter;
import com.rallemex.amen.adapter.BibleSectionGridAdapter;
import com.rallemex.amen.adapter.BibleVolumeAdapter;
import com.rallemex.amen.adapter.MyViewPagerAdapter;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleChapter;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.entity.bible.BibleVolume;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class BibleCatalogActivity extends BaseActivity {
    @ControlInjection(R.id.top_left)
    private TextView topLeftView;//标题左

    @ControlInjection(R.id.top_name)
    private TextView titleView;//标题

    @ControlInjection(R.id.btnVolume)
    private Button volumeButton;
    @ControlInjection(R.id.btnChapter)
    private Button chapterButton;
    @ControlInjection(R.id.btnSection)
    private Button sectionButton;
    @ControlInjection(R.id.viewpager)
    ViewPager viewPager;
    @ControlInjection(R.id.volumeBottom)
    private View volumeIndicator;
    @ControlInjection(R.id.chapterBottom)
    private View chapterIndicator;
    @ControlInjection(R.id.sectionBottom)
    private View sectionIndicator;

    private View volumePage;
    private View chapterPage;
    private View sectionPage;
    private List<View> pages;

    private MyGridView newTestamentGrid;
    private MyGridView oldTestamentGrid;
    private GridView chapterGrid;
    private GridView sectionGrid;
    private BibleDao bibleManager;

    String selectedVolumeId = "";

    /**
     * 显示某卷的所有章节
     *
     * @param volumeId
     */
    final void showChapters(String volumeId) {
        // Every show method sets all three buttons and all three indicators, so the previously
        // active tab's green colour and indicator are cleared.
        volumeButton.setTextColor(getResources().getColor(R.color.font_grey));
        chapterButton.setTextColor(getResources().getColor(R.color.bg_green));
        sectionButton.setTextColor(getResources().getColor(R.color.font_grey));

        volumeIndicator.setVisibility(View.GONE);
        chapterIndicator.setVisibility(View.VISIBLE);
        sectionIndicator.setVisibility(View.GONE);

        // The chapter list is read before the fallback below, because its first element becomes
        // the fallback chapterId.
        List<BibleChapter> chapters = bibleManager.listChaptersByVolume(volumeId);
        // If the stored AppState.chapterId lists no sections under AppState.volumeId, chapterId
        // is moved to the first chapter of this volume. This gives the sections page a chapter to
        // show.
        if (bibleManager.listSectionsByChapter(
                AppState.volumeId,
                AppState.chapterId).size() <= 0) {
            // An empty chapter list makes get(0) throw. The catch then leaves chapterId as it was.
            try {
                AppState.chapterId = chapters.get(0).getChapterId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A new adapter is built on every call, so reopening the page always re-reads the
        // database.
        BibleChapterAdapter adapter = new BibleChapterAdapter(this, chapters);
        chapterGrid.setAdapter(adapter);
    }

    /**
     * 显示某章的所有节
     *
     * @param volumeId
     * @param chapterId
     */
    final void showSections(String volumeId, String chapterId) {
        volumeButton.setTextColor(getResources().getColor(R.color.font_grey));
        chapterButton.setTextColor(getResources().getColor(R.color.font_grey));
        sectionButton.setTextColor(getResources().getColor(R.color.bg_green));

        volumeIndicator.setVisibility(View.GONE);
        chapterIndicator.setVisibility(View.GONE);
        sectionIndicator.setVisibility(View.VISIBLE);

        // Unlike showChapters, this lists by the arguments it is given, and it does not check or
        // adjust AppState.
        List<BibleSection> secitons = bibleManager.listSectionsByChapter(volumeId, chapterId);
        BibleSectionGridAdapter adapter = new BibleSectionGridAdapter(this, secitons);
        sectionGrid.setAdapter(adapter);
    }

    private void initViews() {
        topLeftView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.bible_catalog));
        topLeftView.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        chapterButton.setOnClickListener(this);
        sectionButton.setOnClickListener(this);

        getLayoutInflater();
        LayoutInflater vi = LayoutInflater.from(this);
        volumePage = vi.inflate(R.layout.activity_biblevolume, null);
        chapterPage = vi.inflate(R.layout.activity_biblechapter, null);
        sectionPage = vi.inflate(R.layout.activity_biblesection, null);

        // The order of this list sets the page indices: 0 is volumes, 1 is chapters and 2 is
        // sections, matching the cases in onPageSelected.
        pages = new ArrayList<View>();
        pages.add(volumePage);
        pages.add(chapterPage);
        pages.add(sectionPage);

        viewPager.setAdapter(new MyViewPagerAdapter(pages));
        // Item 0 is already current, so onPageSelected does not fire here; onCreate calls
        // showVolumes itself to fill the first page.
        viewPager.setCurrentItem(0);
        // Swipes are routed through the same show methods as the tab buttons, so both paths leave
        // the buttons, indicators and grids in the same state.
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        newTestamentGrid = ((MyGridView) volumePage.findViewById(R.id.newGridView));
        oldTestamentGrid = (MyGridView) volumePage.findViewById(R.id.oldGridView);
        chapterGrid = (GridView) chapterPage.findViewById(R.id.chapterGridView);
        sectionGrid = (GridView) sectionPage.findViewById(R.id.sectionGridView);

        // The two volume grids get different listener classes.
        newTestamentGrid.setOnItemClickListener(new BibleVolumeClickListener(this));
        oldTestamentGrid.setOnItemClickListener(new BibleVolumeSelectListener(this));
        chapterGrid.setOnItemClickListener(new BibleChapterClickListener(this));
        sectionGrid.setOnItemClickListener(new BibleSectionClickListener(this));
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Each time a page is selected it is reloaded from the database. For example, swiping
            // to position 1 re-reads the chapters of AppState.volumeId.
            switch (position) {
                case 0:
                    showVolumes();
                    viewPager.setCurrentItem(0);
                    break;
                case 1:
                    showChapters(AppState.volumeId);
                    viewPager.setCurrentItem(1);
                    break;
                case 2:
                    showSections(AppState.volumeId, AppState.chapterId);
                    viewPager.setCurrentItem(3);
                    break;
            }
        }
    }

    private void showVolumes() {
        volumeButton.setTextColor(getResources().getColor(R.color.bg_green));
        chapterButton.setTextColor(getResources().getColor(R.color.font_grey));
        sectionButton.setTextColor(getResources().getColor(R.color.font_grey));

        volumeIndicator.setVisibility(View.VISIBLE);
        chapterIndicator.setVisibility(View.GONE);
        sectionIndicator.setVisibility(View.GONE);

        // Volumes of type "1" fill newTestamentGrid and volumes of type "2" fill oldTestamentGrid.
        List<BibleVolume> volumes1 = bibleManager
                .listVolumesByType("1");
        BibleVolumeAdapter volumeAdapter = new BibleVolumeAdapter(this, volumes1);
        newTestamentGrid.setAdapter(volumeAdapter);

        List<BibleVolume> volumes2 = bibleManager
                .listVolumesByType("2");
        volumeAdapter = new BibleVolumeAdapter(this, volumes2);
        oldTestamentGrid.setAdapter(volumeAdapter);
    }

    @Override
    public void onClick(View v) {
        // Each tab button fills its page first and then moves the pager. If the page changes,
        // onPageSelected then runs the same show method a second time.
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.btnVolume:
                showVolumes();
                viewPager.setCurrentItem(0);
                break;
            case R.id.btnChapter:
                showChapters(AppState.volumeId);
                viewPager.setCurrentItem(1);
                break;
            case R.id.btnSection:
                showSections(AppState.volumeId, AppState.chapterId);
                viewPager.setCurrentItem(3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biblecatalog);
        bibleManager = new BibleDao(this);
        initViews();
        // Fills the volume page on start, because the initial setCurrentItem(0) triggers no
        // page-change callback.
        showVolumes();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back-key event finishes the activity; repeated events from a held key and
        // all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
