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
        catalogActivity.keyword = volume.getVolumeId();
        // This is compared before distanceFilter is replaced. Picking another volume resets
        // listMode and viewMode to "1".
        if (!catalogActivity.keyword.equals(AppState.distanceFilter)) {
            AppState.listMode = "1";
            AppState.viewMode = "1";
        }

        AppState.distanceFilter = catalogActivity.keyword;
        AppState.platformId = volume.getVolumeId();
        catalogActivity.showChapters(AppState.platformId);
        catalogActivity.viewPager.setCurrentItem(1);
    }
}
