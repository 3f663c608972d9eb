package com.rallemex.amen.activity.bible;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleChapter;

/**
 * Catalog chapter pick that shows its sections on pager page 2.
 */
class BibleChapterClickListener implements AdapterView.OnItemClickListener {
    final BibleCatalogActivity catalogActivity;

    BibleChapterClickListener(BibleCatalogActivity catalogActivity) {
        this.catalogActivity = catalogActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BibleChapter chapter = (BibleChapter) parent.getAdapter().getItem(position);

        AppState.chapterId = chapter.getChapterId();
        AppState.chapterShowId = chapter.getChapterShowId();
        // Keeps catalogVolumeId equal to the chosen volume, so picking that volume again does not
        // reset chapterShowId or sectionShowId.
        AppState.catalogVolumeId = AppState.volumeId;

        catalogActivity.showSections(AppState.volumeId, AppState.chapterId);
        catalogActivity.viewPager.setCurrentItem(2);
    }
}
