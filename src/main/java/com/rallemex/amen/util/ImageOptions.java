/*
 * Sets up Universal Image Loader once and keeps three sets of display options: head, chat image
 * and welcome. init must run before any getter, because until then every getter returns null. All
 * the alias getters return the head options, except bubbleImageOptions, which returns the chat
 * image options, and welcomeOptions, which returns the welcome options.
 */
package com.rallemex.amen.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rallemex.amen.R;

/**
 * 图片加载（Universal Image Loader）的初始化和各处使用的显示参数。
 */
public class ImageOptions {

	/** 头像：加载中/失败时显示默认头像 */
	private static DisplayImageOptions headOptions;
	/** 聊天图片：加载中/失败时显示默认图片 */
	private static DisplayImageOptions imageOptions;
	/** 启动页图片：不显示占位图 */
	private static DisplayImageOptions welcomeOptions;

	public static void init(Context context) {
		// The loader is global, so a second init call keeps the first configuration and only
		// rebuilds the option objects.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and drops transparency. The
		// head and chat image options use it, and the welcome options keep the default.
		headOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.default_head)
				.showImageForEmptyUri(R.mipmap.default_head)
				.showImageOnFail(R.mipmap.default_head)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.defaultimg)
				.showImageForEmptyUri(R.mipmap.defaultimg)
				.showImageOnFail(R.mipmap.defaultimg)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The welcome options set no placeholder images, so nothing is drawn until the image
		// loads.
		welcomeOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	// 头像等默认图片（各处显示的多为头像）

	public static DisplayImageOptions defaultOptions() {
		return headOptions;
	}

	public static DisplayImageOptions getDefault() {
		return headOptions;
	}

	public static DisplayImageOptions getDefaultOptions() {
		return headOptions;
	}

	public static DisplayImageOptions getOptions() {
		return headOptions;
	}

	public static DisplayImageOptions getDisplayOptions() {
		return headOptions;
	}

	public static DisplayImageOptions bubbleImageOptions() {
		return imageOptions;
	}

	public static DisplayImageOptions headOptions() {
		return headOptions;
	}

	public static DisplayImageOptions getHeadOptions() {
		return headOptions;
	}

	public static DisplayImageOptions avatarOptions() {
		return headOptions;
	}

	public static DisplayImageOptions userAvatarOptions() {
		return headOptions;
	}

	public static DisplayImageOptions groupAvatarOptions() {
		return headOptions;
	}

	public static DisplayImageOptions groupOptions() {
		return headOptions;
	}

	// 启动页

	public static DisplayImageOptions welcomeOptions() {
		return welcomeOptions;
	}
}
