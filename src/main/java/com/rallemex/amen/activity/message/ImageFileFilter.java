package com.rallemex.amen.activity.message;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Keeps the JPEG and PNG files of an album folder, by the same case-sensitive suffixes the album
 * grid uses.
 */
class ImageFileFilter implements FilenameFilter {

	ImageFileFilter(final AlbumImageActivity albumImageActivity) {
		super();
	}

	ImageFileFilter(final AlbumScanRunnable albumScanRunnable) {
		super();
	}

	@Override
	public boolean accept(File dir, String filename) {
		return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
	}
}
