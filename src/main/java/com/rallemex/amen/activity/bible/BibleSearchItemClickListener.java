/*
 * Moves the reader to a chosen search result. The clicked BibleSection's volume, chapter and
 * section become the global AppState position and are saved as a BibleRecord for the session user.
 * The search screen then closes with restoreLastRead set.
 */
package com.rallemex.amen.activity.bible;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.util.UserSession;

/**
 * 点击搜索结果跳转至相应章节
 */
class BibleSearchItemClickListener implements AdapterView.OnItemClickListener {
    final BibleSearchActivity activity;

    BibleSearchItemClickListener(BibleSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        BibleSection searchSection = (BibleSection) parent
                .getAdapter().getItem(position);
        // The item comes from the list's own adapter, so it has to be a BibleSection or the cast
        // fails.
        AppState.volumeId = searchSection.getVolumeId();
        AppState.chapterId = searchSection.getChapterId();
        AppState.sectionId = searchSection.getSectionId();
        BibleRecord record = new BibleRecord();
        record.setUserId(UserSession.getInstance().getUserId());
        record.setVolumeId(AppState.volumeId);
        record.setChapterId(AppState.chapterId);
        record.setSectionId(AppState.sectionId);
        BibleDao dao = new BibleDao(
                activity);
        dao.insertRecord(record);
        // The flag is raised only after the record is stored and just before finish, so the new
        // position is already in AppState when it is read.
        AppState.restoreLastRead = true;
        activity.finish();
    }
}
