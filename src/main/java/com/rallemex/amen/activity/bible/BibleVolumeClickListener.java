package com.rallemex.amen.activity.bible;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleVolume;

/**
 * Catalog volume pick that shows the chapters of that volume on pager page 1.
 */
class BibleVolumeClickListener implements AdapterView.OnItemClickListener {
    final BibleCatalogActivity catalogActivity;

    BibleVolumeClickListener(BibleCatalogActivity catalogActivity) {
        this.catalogActivity = catalogActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BibleVolume volume = (BibleVolume) parent.getAdapter().getItem(position);
        catalogActivity.selectedVolumeId = volume.getVolumeId();
        // This must be compared before catalogVolumeId is overwritten below. A different volume
        // resets chapterShowId and sectionShowId to "1"; the same volume keeps them.
        if (!catalogActivity.selectedVolumeId.equals(AppState.catalogVolumeId)) {
            AppState.chapterShowId = "1";
            AppState.sectionShowId = "1";
        }

        AppState.volumeId = volume.getVolumeId();
        AppState.catalogVolumeId = catalogActivity.selectedVolumeId;
        catalogActivity.showChapters(AppState.volumeId);
        catalogActivity.viewPager.setCurrentItem(1);
    }
}
