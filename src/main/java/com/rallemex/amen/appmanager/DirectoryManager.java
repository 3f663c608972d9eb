/*
 * Creates the image and voice directories once in init under one root. getDirectory resolves a
 * directory against that root, recreating it if needed.
 */
package com.rallemex.amen.appmanager;

import android.content.Context;

import java.io.File;

/**
 * 应用文件目录（图片、语音）。目录放在应用的外部文件目录下，不可用时放在内部文件目录下。
 */
public class DirectoryManager {

	public enum DIR {
		IMAGE("image"), VOICE("voice");

		private final String name;

		DIR(String name) {
			this.name = name;
		}
	}

	private static File root;

	public static void init(Context context) {
		File base = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used.
		if (base == null) {
			base = context.getFilesDir();
		}
		root = base;
		for (DIR dir : DIR.values()) {
			new File(root, dir.name).mkdirs();
		}
	}

	/**
	 * @return 目录的绝对路径，以路径分隔符结尾
	 */
	public static String getDirectory(DIR dir) {
		File directory = new File(root, dir.name);
		// Recreated here in case the directory was deleted after init.
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// For example, a root of ".../files" gives ".../files/image/" for IMAGE.
		return directory.getAbsolutePath() + File.separator;
	}
}
