/*
 * Empties the image loader's memory and disk caches, then deletes everything inside the app cache
 * directory while keeping the directory itself.
 */
package com.rallemex.amen.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 清理缓存：图片加载的内存和磁盘缓存，以及应用缓存目录。
 */
public class CacheUtil {

	public static void clearCache(Context context) {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
		deleteContents(context.getCacheDir());
	}

	/**
	 * Children are deleted first, because File.delete fails on a directory that is not empty. A
	 * null or unreadable directory is skipped.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
