/*
 * Copies a picked image into the app image directory under a random name and builds the system
 * crop intent. The crop is fixed at a 1:1 aspect ratio and the caller gives the output size.
 */
package com.rallemex.amen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.rallemex.amen.appmanager.DirectoryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像剪裁：复制照片到图片目录，生成系统剪裁页面的 Intent（结果以 "data" 返回剪裁后的图片）。
 */
public class ImageCropper {

	/**
	 * 把图片文件复制到图片目录
	 * @return 复制后的路径，失败时返回null
	 */
	public static String copyImageToDirectory(Context context, File file) {
		// The copy is always named .jpg, whatever the source format is.
		String path = DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE)
				+ StringHelper.createRandomId() + ".jpg";
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(file);
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The return value is computed inside the try, and the finally block closes both
			// streams before the path reaches the caller.
			return path;
		} catch (IOException e) {
			Logger.error("copy image error", e);
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Logger.error("copy image error: close io error", e);
			}
		}
	}

	public static Intent createCropIntentFromPath(String path, int outputX, int outputY) {
		return createCropIntent(Uri.fromFile(new File(path)), outputX, outputY);
	}

	public static Intent createCropIntentFromUri(Activity activity, Uri uri, int outputX, int outputY) {
		return createCropIntent(uri, outputX, outputY);
	}

	private static Intent createCropIntent(Uri uri, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// return-data makes the crop activity put the cropped bitmap in the result intent rather
		// than write it to a file.
		intent.putExtra("return-data", true);
		return intent;
	}
}
