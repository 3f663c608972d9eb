package com.rallemex.amen.activity.bible;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.config.AppState;
import com.rallemex.amen.entity.bible.BibleVolume;

/**
 * Catalog volume pick; the same as BibleVolumeClickListener apart from the order of two
 * assignments.
 */
class BibleVolumeSelectListener implements AdapterView.OnItemClickListener {
    final BibleCatalogActivity catalogActivity;

    BibleVolumeSelectListener(BibleCatalogActivity catalogActivity) {
        this.catalogActivity = catalogActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BibleVolume volume = (BibleVolume) parent.getAdapter().getItem(position);
        catalogActivity.selectedVolumeId = volume.getVolumeId();
        // This is compared before catalogVolumeId is replaced. Picking another volume resets
        // chapterShowId and sectionShowId to "1".
        if (!catalogActivity.selectedVolumeId.equals(AppState.catalogVolumeId)) {
            AppState.chapterShowId = "1";
            AppState.sectionShowId = "1";
        }

        AppState.catalogVolumeId = catalogActivity.selectedVolumeId;
        AppState.volumeId = volume.getVolumeId();
        catalogActivity.showChapters(AppState.volumeId);
        catalogActivity.viewPager.setCurrentItem(1);
    }
}
