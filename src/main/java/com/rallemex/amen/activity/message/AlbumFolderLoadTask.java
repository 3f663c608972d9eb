/*
 * Loads the album's image list in the background and puts it on screen. onPreExecute shows the
 * progress bar. doInBackground hands off to doLoadFolders, which calls the activity's queryImages
 * off the main thread. onPostExecute passes the result to applyFolders on the main thread.
 */
package com.rallemex.amen.activity.message;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class AlbumFolderLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {

    final AlbumActivity albumActivity;

    AlbumFolderLoadTask(final AlbumActivity albumactivity) {
        super();
        albumActivity = albumactivity;
    }

    protected ArrayList<String> doLoadFolders(final Void aobj[]) {
        return albumActivity.queryImages();
    }

    @Override
    protected void onPostExecute(final ArrayList<String> folders) {
        applyFolders(folders);
    }

    protected void applyFolders(final ArrayList<String> files) {
        // Skips the update when the activity is gone or finishing. Otherwise it hides the progress
        // bar and replaces allImages with the new list rather than adding to it.
        if (albumActivity == null || albumActivity.isFinishing()) {
            return;
        }
        albumActivity.progressBar.setVisibility(View.GONE);
        albumActivity.allImages.clear();
        albumActivity.allImages.addAll(files);
        albumActivity.adapter.notifyDataSetChanged();
    }

    @Override
	protected void onPreExecute() {
        albumActivity.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected ArrayList<String> doInBackground(final Void aobj[]) {
        return doLoadFolders(aobj);
    }
}
