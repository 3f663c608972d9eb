/*
 * Ends AlbumActivity with the activity's current selection when the confirm button is tapped.
 */
package com.rallemex.amen.activity.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Closes the album and hands the chosen paths back in the "dataList" extra.
 */
class AlbumOkClickListener implements View.OnClickListener {

    final AlbumActivity albumActivity;

    AlbumOkClickListener(final AlbumActivity albumactivity) {
        super();
        albumActivity = albumactivity;
    }

    @Override
	public void onClick(final View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("dataList", albumActivity.selectedPaths);
        intent.putExtras(bundle);
        // RESULT_OK is set before finish, so the caller's onActivityResult receives the paths
        // under dataList.
        albumActivity.setResult(Activity.RESULT_OK, intent);
        albumActivity.finish();
    }
}
