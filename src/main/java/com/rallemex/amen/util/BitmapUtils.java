/*
 * Decodes image files at reduced size, rotates them by their EXIF orientation, and writes them out
 * as JPEG files or JPEG byte arrays. decodeFileRotated first calls decodeFileSampled, which uses
 * sampleSize for a power-of-two reduction, and then applies any remaining scale and the rotation
 * in one Matrix.
 */
package com.rallemex.amen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.rallemex.amen.appmanager.DirectoryManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片解码、缩放、压缩和保存。
 */
public class BitmapUtils {

	/** 微信缩略图的大小上限（字节） */
	private static final int THUMB_MAX_BYTES = 32 * 1024;

	/**
	 * 按目标尺寸采样解码图片文件
	 */
	public static Bitmap decodeFileSampled(String path, int reqWidth, int reqHeight) {
		// The first decode only reads the bounds into outWidth/outHeight, and the second decode
		// then uses the sample size computed from them.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 解码图片文件，缩小到不超过 maxWidth x maxHeight，并按照片的方向信息转正
	 */
	public static Bitmap decodeFileRotated(String path, float maxWidth, float maxHeight) {
		// Sampling only shrinks by powers of two, so the result can still be larger than the
		// maximum. For example, 4000x3000 into 800x600 samples by 4 to 1000x750, and the scale
		// below finishes the job.
		Bitmap bitmap = decodeFileSampled(path, (int) maxWidth, (int) maxHeight);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		// The smaller ratio keeps the aspect ratio. For 1000x750 into 800x600 both ratios are 0.8,
		// so the image is scaled by 0.8.
		float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
		if (scale < 1) {
			matrix.postScale(scale, scale);
		}
		int degree = readDegree(path);
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		// When no scale or rotation is needed, the decoded bitmap is returned as is and no copy is
		// made.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 把图片以 JPEG 保存到图片目录
	 * @return 保存后的文件路径，保存失败时返回 null
	 */
	public static String saveToCache(Bitmap bitmap) {
		// The random id gives each saved image its own file name in the image directory.
		String path = DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE)
				+ StringHelper.createRandomId() + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				Logger.error("save bitmap error: compress failed");
				return null;
			}
		} catch (IOException e) {
			Logger.error("save bitmap error", e);
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Logger.error("save bitmap error: close io error", e);
			}
		}
		return path;
	}

	/**
	 * 缩放到指定宽高
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 压缩为 JPEG 字节（用作分享缩略图，不超过32K）
	 */
	public static byte[] compressToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops in steps of 10 from 100 and stops at 10. If the image is still over
		// THUMB_MAX_BYTES at quality 10, the oversized bytes are returned.
		while (out.size() > THUMB_MAX_BYTES && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/**
	 * Doubles the sample size while the image halved once more still covers both requested sides.
	 * For 4000x3000 with a request of 1000x750 the result is 4, because halving again gives 500,
	 * which is below 1000. A non-positive request means no sampling.
	 */
	private static int sampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sampleSize = 1;
		if (reqWidth <= 0 || reqHeight <= 0) {
			return sampleSize;
		}
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		return sampleSize;
	}

	private static int readDegree(String path) {
		try {
			// A missing orientation tag, any value other than the three rotations, and a read
			// error all count as 0 degrees.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
