package com.rallemex.amen.activity.bible;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.util.UserSession;

/**
 * A collected section is opened as the reading position, and the screen is then closed.
 */
class BibleCollectItemClickListener implements AdapterView.OnItemClickListener {
    final BibleCollectActivity collectActivity;

    BibleCollectItemClickListener(BibleCollectActivity collectActivity) {
        this.collectActivity = collectActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BibleSection section = (BibleSection) parent.getAdapter().getItem(position);
        // All three ids come from the section itself, so no earlier catalog state is needed.
        AppState.volumeId = section.getVolumeId();
        AppState.chapterId = section.getChapterId();
        AppState.sectionId = section.getSectionId();

        // BibleHomeActivity reads back the stored record in onStart.
        BibleRecord record = new BibleRecord();
        record.setUserId(UserSession.getInstance().getUserId());
        record.setVolumeId(AppState.volumeId);
        record.setChapterId(AppState.chapterId);
        record.setSectionId(AppState.sectionId);
        BibleDao dal = new BibleDao(collectActivity);
        dal.insertRecord(record);

        AppState.restoreLastRead = true;
        collectActivity.finish();
    }
}
