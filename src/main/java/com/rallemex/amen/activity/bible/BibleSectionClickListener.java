package com.rallemex.amen.activity.bible;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleRecord;
import com.rallemex.amen.entity.bible.BibleSection;
import com.rallemex.amen.store.BibleDao;
import com.rallemex.amen.util.UserSession;

/**
 * Catalog section pick that saves the reading position and closes the catalog.
 */
class BibleSectionClickListener implements AdapterView.OnItemClickListener {
    final BibleCatalogActivity catalogActivity;

    BibleSectionClickListener(BibleCatalogActivity catalogActivity) {
        this.catalogActivity = catalogActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BibleSection section = (BibleSection) parent.getAdapter().getItem(position);
        AppState.sectionId = section.getSectionId();
        AppState.sectionShowId = section.getSectionShowId();
        AppState.catalogVolumeId = AppState.volumeId;

        // This relies on volumeId and chapterId set by earlier volume and chapter picks.
        // BibleHomeActivity reads this record back in onStart.
        BibleRecord record = new BibleRecord();
        record.setUserId(UserSession.getInstance().getUserId());
        record.setVolumeId(AppState.volumeId);
        record.setChapterId(AppState.chapterId);
        record.setSectionId(AppState.sectionId);
        BibleDao dal = new BibleDao(catalogActivity);
        dal.insertRecord(record);

        AppState.restoreLastRead = true;
        catalogActivity.finish();
    }
}
