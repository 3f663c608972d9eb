/*
 * Turns stored image paths into loader URIs and supplies the fixed decode size and the display
 * options for location-message images.
 */
package com.rallemex.amen.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 图片地址转换：服务器地址（http://…）等带协议的地址原样返回，本地文件路径转为 file:// 地址，
 * 供 Universal Image Loader 加载。
 */
public class ImageUrlUtils {

	/** 位置消息图片的加载尺寸 */
	private static final ImageSize DEFAULT_IMAGE_SIZE = new ImageSize(609, 405);

	public static String toUrl(String path) {
		if (StringHelper.isEmpty(path) || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	public static ImageSize defaultImageSize() {
		return DEFAULT_IMAGE_SIZE;
	}

	public static DisplayImageOptions displayOptions() {
		return ImageOptions.bubbleImageOptions();
	}
}
