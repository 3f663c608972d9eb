/*
 * Loads the album's image paths off the main thread for SignleAlbumActivity. The progress bar is
 * shown before the work and queryImagePaths runs in the background. Back on the main thread, the
 * result replaces allImagePaths and the adapter is told to redraw.
 */
package com.rallemex.amen.activity.user;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class LoadAlbumTask extends AsyncTask<Void, Void, ArrayList<String>> {
    
    LoadAlbumTask(SignleAlbumActivity activity) {
        this.activity = activity;
    }

    final SignleAlbumActivity activity;

    protected ArrayList<String> loadAlbum(Void... params) {
        return activity.queryImagePaths();
    }

    protected void showAlbum(ArrayList<String> resultPaths) {
        // Skips the update when the activity is finishing, since the query may complete after the
        // user has left.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // 更新图片数据并刷新
        activity.progressBar.setVisibility(View.GONE);
        activity.allImagePaths.clear();
        activity.allImagePaths.addAll(resultPaths);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected ArrayList<String> doInBackground(Void... artists) {
        return loadAlbum(artists);
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        showAlbum(result);
    }

    @Override
    protected void onPreExecute() {
        activity.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }
}
