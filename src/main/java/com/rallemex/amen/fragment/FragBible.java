/*
 * Shows the Bible reading screen: the sections of one chapter in a list, previous/next arrows that
 * page through a volume's chapters, buttons that open the catalog, search, collect and discussion
 * screens, and a badge for new discussions. onCreate sets a one-shot flag so that onStart calls
 * restoreLastRead, which reads the user's saved record, fills the list and sets the arrows. Arrow
 * clicks call loadChapter, which refills the list and saves the new position through
 * saveReadingPosition. Both paths request discussion counts, whose replies reach handleMessage
 * through the handler built in onCreate. The reading position is kept in static AppState fields.
 */
package com.rallemex.amen.fragment;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.bible.BibleCatalogActivity;
import com.rallemex.amen.activity.bible.BibleCollectActivity;
import com.rallemex.amen.activity.bible.BibleDiscussListActivity;
import com.rallemex.amen.activity.bible.BibleSearchActivity;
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

public class FragBible extends Fragment implements Handler.Callback, View.OnClickListener {


    /**
     * Reads chapters, sections, volumes and reading records; created once in onCreate.
     */
    private BibleDao bibleData;
    /**
     * Last page number of the current volume type, 260 or 929; stays 0 until restoreLastRead first
     * sets it.
     */
    private int chapterCount = 0;
    /**
     * 1-based page number of the shown chapter within its volume type, taken from the chapter's
     * page cid and moved by the arrow clicks.
     */
    private int currentChapter = 0;
    /**
     * Volume type passed to findChapter by loadChapter; restoreLastRead sets it to match the saved
     * volume.
     */
    private String volumeType = "1";
    private Button readTab;
    private Button findTab;
    /**
     * Registered for the discussion-read action in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver discussReceiver = new BibleDiscussReceiver(this);
    private Button catalogButton;
    private Button searchButton;
    private Button collectButton;
    private ListView sectionList;
    private BibleSectionListAdapter sectionAdapter;
    /**
     * Static, so it outlives this instance; onStart points it at this fragment's layout, and
     * onDestroy clears it only if it still points there, which leaves a layout set by another
     * instance alone.
     */
    public static RelativeLayout chapterLayout;
    private ImageView prevChapterView, nextChapterView;
    private Handler handler;
    /**
     * Kept across view recreations so that onCreateView inflates and wires the widgets only once.
     */
    View rootView = null;
    private TextView redPointView;

    /**
     * Resets to invisible and empty first, so text or size from an earlier badge mode does not
     * linger. Mode 2 needs a non-null newDiscussCount.
     */
    public void refreshRedPoint() {
        // Badge sizes in pixels: a 10dp dot, a 15dp circle for one character, and a 20x14dp badge
        // for "n" or longer text.
        int dp10 = DimensionUtils.dpToPx(getResources(), 10);
        int dp15 = DimensionUtils.dpToPx(getResources(), 15);
        int dp20 = DimensionUtils.dpToPx(getResources(), 20);
        int dp14 = DimensionUtils.dpToPx(getResources(), 14);

        if (redPointView != null) {
            redPointView.setVisibility(View.INVISIBLE);
            redPointView.setText("");
            if (AppState.newDiscussNotice == 1) {//点
                redPointView.setWidth(dp10);
                redPointView.setHeight(dp10);
                redPointView.setVisibility(View.VISIBLE);
                redPointView.setBackgroundResource(R.drawable.shape_badeview);
            } else if (AppState.newDiscussNotice == 2) {//text
                redPointView.setVisibility(View.VISIBLE);
                // Example: count "n" shows three dots on the wide badge, "5" shows in the 15dp
                // circle, and "12" falls to the else branch and shows on the wide badge.
                if (AppState.newDiscussCount.length() < 2 && AppState.newDiscussCount.equals("n")) {
                    redPointView.setWidth(dp20);
                    redPointView.setHeight(dp14);
                    redPointView.setBackgroundResource(R.mipmap.badeview_icon);
                    redPointView.setTextSize(10);
                    redPointView.setText("···");
                } else if (AppState.newDiscussCount.length() < 2 && !AppState.newDiscussCount.equals("n")) {
                    redPointView.setWidth(dp15);
                    redPointView.setHeight(dp15);
                    redPointView.setBackgroundResource(R.drawable.shape_badeview);
                    redPointView.setTextSize(10);
                    redPointView.setText(AppState.newDiscussCount);
                } else {
                    redPointView.setWidth(dp20);
                    redPointView.setHeight(dp14);
                    redPointView.setBackgroundResource(R.mipmap.badeview_icon);
                    redPointView.setTextSize(10);
                    redPointView.setText(AppState.newDiscussCount);

                }
            } else {//不显示
                redPointView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        sectionAdapter = new BibleSectionListAdapter(getActivity());
        bibleData = new BibleDao(getActivity());
        // The handler is created on the main thread here, so handleMessage runs on that thread.
        handler = new Handler(this);
        // 第一次显示时定位到上次阅读位置
        AppState.restoreLastRead = true;
        // Uses getActivity(), so the fragment must already be attached; onDestroy undoes this.
        registerDiscussReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // On a later onCreateView the cached view may still be attached to the old container; it
        // must be detached, because adding a view that already has a parent throws.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Inflated without a parent; the fragment manager adds the returned view to the
            // container.
            rootView = inflater.inflate(R.layout.frag_bible, null);
            readTab = (Button) rootView.findViewById(R.id.readBible);
            findTab = (Button) rootView.findViewById(R.id.findBible);
            catalogButton = (Button) rootView.findViewById(R.id.btnCatalog);
            searchButton = (Button) rootView.findViewById(R.id.btnSearch);
            collectButton = (Button) rootView.findViewById(R.id.btnCollect);
            sectionList = (ListView) rootView.findViewById(R.id.sectionListview);
            sectionList.setOnTouchListener(new BibleTouchHideListener(this));
            redPointView = (TextView) rootView.findViewById(R.id.redPointTV);
            chapterLayout = (RelativeLayout) rootView.findViewById(R.id.chapterLayout);
            prevChapterView = (ImageView) rootView.findViewById(R.id.lastChapter);
            nextChapterView = (ImageView) rootView.findViewById(R.id.nextChapter);
            readTab.setOnClickListener(this);
            findTab.setOnClickListener(this);
            catalogButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            collectButton.setOnClickListener(this);
            prevChapterView.setOnClickListener(this);
            nextChapterView.setOnClickListener(this);
            refreshRedPoint();
        }

        return rootView;
    }


    /*点击事件处理*/
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.readBible:
                readTab.setTextColor(getResources().getColor(R.color.font_green));
                findTab.setTextColor(getResources().getColor(R.color.font_grey));
                // Reloads the list and arrows from the user's saved reading record.
                restoreLastRead();
                break;
            case R.id.findBible:
                findTab.setTextColor(getResources().getColor(R.color.font_green));
                readTab.setTextColor(getResources().getColor(R.color.font_grey));
                intent = IntentManager.createIntent(getActivity(), BibleDiscussListActivity.class);
                startActivity(intent);
                break;
            case R.id.btnCatalog:
                intent = IntentManager.createIntent(getActivity(), BibleCatalogActivity.class);
                startActivity(intent);
                break;
            case R.id.btnSearch:
                intent = IntentManager.createIntent(getActivity(), BibleSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.btnCollect:
                intent = IntentManager.createIntent(getActivity(), BibleCollectActivity.class);
                startActivity(intent);
                break;

            case R.id.lastChapter:
                // currentChapter never drops below 1: from 2 the arrow is hidden because the step
                // lands on the first page, and at 1 nothing changes and page 1 is reloaded.
                if (currentChapter == 2) {
                    prevChapterView.setVisibility(View.GONE);
                }
                if (currentChapter >= 2) {
                    currentChapter--;
                }
                // Leaving the last page brings the next arrow back.
                if (currentChapter < chapterCount) {
                    nextChapterView.setVisibility(View.VISIBLE);
                }
                loadChapter(currentChapter);
                break;
            case R.id.nextChapter:
                // Example with 260 chapters: at 259 the next arrow hides and the step lands on
                // 260; at 260 the count is not below chapterCount, so the same page reloads.
                if (currentChapter == chapterCount - 1) {
                    nextChapterView.setVisibility(View.GONE);
                }
                if (currentChapter < chapterCount) {
                    currentChapter++;
                }
                // Any step forward leaves a page behind, so the previous arrow shows again.
                if (currentChapter > 1) {
                    prevChapterView.setVisibility(View.VISIBLE);
                }
                loadChapter(currentChapter);
                break;
        }

    }

    /**
     * 章节跳转
     *
     * @param id
     */
    private void loadChapter(int id) {
        // Looks the chapter up by its page number within volumeType, the same number the arrows
        // move; the list then shows its sections, and the position is saved before discussion
        // counts are requested by chapter id.
        BibleChapter skipChapter = this.bibleData.findChapter(id + "", volumeType);
        List<BibleSection> skipSections = bibleData.listSectionsOfChapter(skipChapter.getChapterId());
        sectionAdapter.setSections(skipSections);
        sectionList.setAdapter(sectionAdapter);
        saveReadingPosition(skipChapter.getVolumeId(), skipChapter.getChapterId(), skipChapter.getChapterShowId());
        // The reply is handled by handleMessage, because the handler passed here calls back into
        // this fragment.
        new RecordRequests(getActivity(), handler).getDiscussNum(Integer.parseInt(skipChapter.getChapterId()));
    }


    /*记录阅读位置*/
    public void saveReadingPosition(String volumeId, String chapterId, String chapterPage) {
        AppState.volumeId = volumeId;
        AppState.chapterId = chapterId;
        AppState.chapterShowId = chapterPage;
        // A chapter jump records section "1", so a later restoreLastRead selects that section if
        // it is in the list.
        AppState.sectionId = "1";

        BibleRecord record = new BibleRecord();
        record.setUserId(UserSession.getInstance().getUserId());
        record.setVolumeId(AppState.volumeId);
        record.setChapterId(AppState.chapterId);
        record.setSectionId(AppState.sectionId);
        // Uses a fresh DAO rather than bibleData; restoreLastRead reads the record back through
        // findRecordByUser.
        new BibleDao(getActivity()).insertRecord(record);
    }

    private void registerDiscussReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("wmgj.amen.action.bible_discuss_read_change");
        getActivity().registerReceiver(discussReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (discussReceiver != null) {
            // Unregisters from the activity it was registered on in onCreate.
            getActivity().unregisterReceiver(discussReceiver);
        }
        if (rootView != null && chapterLayout == rootView.findViewById(R.id.chapterLayout)) {
            chapterLayout = null;
        }
    }


    @Override
    public void onResume() {
        // Every return to this screen marks the read tab as selected, because the find tab opens a
        // separate activity.
        readTab.setTextColor(getResources().getColor(R.color.font_green));
        findTab.setTextColor(getResources().getColor(R.color.font_grey));

        // 关闭仍在显示的弹窗
        if (sectionAdapter.getPopup() != null) {
            sectionAdapter.getPopup().dismiss();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already run, so rootView is set; re-pointing the static field puts it
        // back on this instance if another instance has taken it.
        chapterLayout = (RelativeLayout) rootView.findViewById(R.id.chapterLayout);
        // One-shot flag: only a start with restoreLastRead set jumps to the saved position.
        // Clearing it keeps later starts where they are.
        if (AppState.restoreLastRead) {
            restoreLastRead();
        }
        AppState.restoreLastRead = false;
    }

    /**
     * 恢复上次阅读位置
     */
    private void restoreLastRead() {
        BibleRecord record = bibleData.findRecordByUser(UserSession.getInstance().getUserId());
        // With no saved record, the current AppState position is used as it is.
        if (record != null) {
            AppState.volumeId = record.getVolumeId();
            AppState.chapterId = record.getChapterId();
            AppState.sectionId = record.getSectionId();
        }

        List<BibleSection> list = bibleData.listOperableSections(AppState.volumeId, AppState.chapterId);
        // Defaults to the first row when the saved section id is not in the list; for example,
        // sections "1" to "5" with saved id "7" select row 0.
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (AppState.sectionId.equals(list.get(i).getSectionId())) {
                position = i;
                break;
            }
        }
        sectionAdapter.setSections(list);
        sectionList.setAdapter(sectionAdapter);
        sectionList.setSelection(position); // 定位到标记位置
        new RecordRequests(getActivity(), handler).getDiscussNum(Integer.parseInt(AppState.chapterId));

        // 显示翻页控件
        chapterLayout.setVisibility(View.VISIBLE);

        BibleVolume volume = this.bibleData.findVolume(AppState.volumeId);
        // Type "1" has 260 chapters and type "2" has 929. Any other type keeps the previous
        // chapterCount and volumeType.
        if (volume.getVolumeType().equals("1")) {
            chapterCount = 260;
            volumeType = "1";
        } else if (volume.getVolumeType().equals("2")) {
            chapterCount = 929;
            volumeType = "2";
        }

        // 获取整数值
        String cid = bibleData.findChapterById(AppState.chapterId).getPageCid();
        // pageCid must parse as an integer; a non-numeric value throws NumberFormatException.
        currentChapter = Integer.parseInt(cid);

        // Both arrows start visible and only the end pages hide one; for example, page 1 of 929
        // hides the previous arrow, page 929 hides the next one, and page 500 keeps both.
        prevChapterView.setVisibility(View.VISIBLE);
        nextChapterView.setVisibility(View.VISIBLE);
        if (currentChapter == 1) {
            prevChapterView.setVisibility(View.GONE);
            nextChapterView.setVisibility(View.VISIBLE);
        } else if (currentChapter == chapterCount) {
            prevChapterView.setVisibility(View.VISIBLE);
            nextChapterView.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only what 1197 is handled; any other message is ignored here.
            case 1197: {
                int section = msg.getData().getInt("chapterId");
                Map map = (Map) msg.getData().getSerializable("sectionCount");
                sectionAdapter.updateDiscussNum(section, map);
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        return false;
    }

}
