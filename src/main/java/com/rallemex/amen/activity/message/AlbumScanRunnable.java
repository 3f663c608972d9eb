/*
 * Scans the MediaStore for JPEG and PNG images, newest first, and groups them by parent directory
 * into ImageFloder entries on the activity. For each new directory it records the first image seen
 * and counts the files that ImageFileFilter accepts. It adds that count to totalCount and keeps
 * the directory with the most files as currentDir. It then clears the set of seen directories and
 * sends message 272 to loadHandler.
 */
package com.rallemex.amen.activity.message;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.rallemex.amen.entity.ImageFloder;

import java.io.File;

class AlbumScanRunnable implements Runnable {

	final AlbumImageActivity albumImageActivity;

	AlbumScanRunnable(final AlbumImageActivity albumimageactivity) {
		super();
		albumImageActivity = albumimageactivity;
	}

	@Override
	public void run() {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver contentresolver = albumImageActivity
				.getContentResolver();
		Cursor cursor = contentresolver.query(uri, null,
				"mime_type=? or mime_type=?", new String[] { "image/jpeg",
						"image/png" }, "date_modified desc");
		Log.e("TAG", cursor.getCount() + "");
		String s = null;
		do {
			if (!cursor.moveToNext())
				break;
			String imagePath = cursor.getString(cursor.getColumnIndex("_data"));
			if (s == null) {
				s = imagePath;
			}
			File parentDir = new File(imagePath).getParentFile();
			if (parentDir == null)
				continue;
			String dirPath = parentDir.getAbsolutePath();
			// selectedPaths works here as the set of directories already seen. Each directory
			// therefore yields one entry, and its cover is its newest image, because rows arrive
			// in date_modified desc order.
			if (albumImageActivity.selectedPaths.contains(dirPath))
				continue;
			albumImageActivity.selectedPaths.add(dirPath);
			ImageFloder imagefloder = new ImageFloder();
			imagefloder.setDir(dirPath);
			imagefloder.setFirstImagePath(imagePath);
			// The directory is marked as seen before this check, so a directory whose listing
			// fails is skipped for the rest of the scan and never counted.
			if (parentDir.list() == null)
				continue;
			String imageNames[] = parentDir.list(new ImageFileFilter(this));
			int j = imageNames.length;
			albumImageActivity.totalCount = j
					+ albumImageActivity.totalCount;
			imagefloder.setCount(j);
			albumImageActivity.folders.add(imagefloder);
			// The comparison is strictly greater, so on a tie the directory met first keeps
			// currentDir.
			if (j > albumImageActivity.maxImageCount) {
				albumImageActivity.maxImageCount = j;
				albumImageActivity.currentDir = parentDir;
			}
		} while (true);
		cursor.close();
		// The set is set to null after the scan, so a later scan needs a new set.
		albumImageActivity.selectedPaths = null;
		albumImageActivity.loadHandler.sendEmptyMessage(272);
	}
}
