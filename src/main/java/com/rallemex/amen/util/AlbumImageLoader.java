/*
 * Loads local image files into ImageViews with an LRU memory cache. displayImage serves cache hits
 * through uiHandler and queues a LoadImageTask otherwise. addTask waits until LooperThread has set
 * loaderHandler, then pings it once per queued task. nextTask returns the oldest or the newest
 * task according to the type. The instance is a singleton, so the thread count and queue order of
 * the first getInstance call hold from then on.
 */
package com.rallemex.amen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 相册本地图片加载：内存缓存 + 后台 looper 线程按 FIFO/LIFO 取任务交给线程池解码，
 * 解码完成后由 uiHandler 显示到 tag 仍匹配的 ImageView 上。
 */
public class AlbumImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	/**
	 * url lets the display side compare it with the ImageView's tag before showing the bitmap.
	 */
	class LoadResult {
		ImageView imageView;
		Bitmap bitmap;
		String url;
	}

	static class ImageSize {
		int width;
		int height;
	}

	private static AlbumImageLoader instance;

	private LruCache<String, Bitmap> cache;

	private LinkedList<Runnable> tasks = new LinkedList<Runnable>();

	private Type type;

	ExecutorService threadPool;

	Handler uiHandler;

	Handler loaderHandler;

	Semaphore poolSemaphore;

	/**
	 * Starts at zero, so addTask blocks until LooperThread releases a permit.
	 */
	Semaphore loaderReadySemaphore = new Semaphore(0);

	private AlbumImageLoader(int threadCount, Type type) {
		this.type = type;
		threadPool = Executors.newFixedThreadPool(threadCount);
		poolSemaphore = new Semaphore(threadCount);
		// The cache holds an eighth of the maximum heap in bytes; for example, 64 MB gives 8 MB.
		// sizeOf below also counts bytes to match.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Example: a bitmap 800 rows high with 4000 row bytes counts as 3,200,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		new LooperThread(this).start();
	}

	/**
	 * Later calls return the first instance and ignore their arguments.
	 */
	public static synchronized AlbumImageLoader getInstance(int threadCount, Type type) {
		if (instance == null) {
			instance = new AlbumImageLoader(threadCount, type);
		}
		return instance;
	}

	/**
	 * 在 UI 线程调用
	 */
	public void displayImage(String path, ImageView imageView) {
		// The tag is set before any lookup, so a late result for an earlier path no longer matches
		// this view.
		imageView.setTag(path);
		// Created lazily here on the UI thread, so the handler is bound to that thread's looper.
		if (uiHandler == null) {
			uiHandler = new ImageDisplayHandler(this);
		}
		Bitmap bitmap = getBitmapFromCache(path);
		if (bitmap != null) {
			LoadResult result = new LoadResult();
			result.bitmap = bitmap;
			result.imageView = imageView;
			result.url = path;
			Message message = Message.obtain();
			message.obj = result;
			// Cache hits also go through uiHandler, giving both cases one display path.
			uiHandler.sendMessage(message);
		} else {
			addTask(new LoadImageTask(this, imageView, path));
		}
	}

	private synchronized void addTask(Runnable task) {
		try {
			// 等待 LooperThread 创建好 loaderHandler
			if (loaderHandler == null) {
				// Only the first caller waits. Its permit is used up, and later calls find
				// loaderHandler already set.
				loaderReadySemaphore.acquire();
			}
		} catch (InterruptedException e) {
			// If interrupted while waiting, the task is dropped and this request shows nothing.
			return;
		}
		tasks.add(task);
		// One message per added task, so each nextTask call finds the list non-empty.
		loaderHandler.sendEmptyMessage(0);
	}

	synchronized Runnable nextTask() {
		// LIFO serves the most recent request first; FIFO serves the oldest.
		return type == Type.FIFO ? tasks.removeFirst() : tasks.removeLast();
	}

	/**
	 * 按 ImageView 的实际宽高，没有则按布局参数、最大宽高，最后按屏幕大小
	 */
	ImageSize getImageSize(ImageView imageView) {
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		int width = imageView.getWidth();
		if (width <= 0 && params != null) width = params.width;
		if (width <= 0) width = imageView.getMaxWidth();
		// Example: width 0, layout MATCH_PARENT (-1) and no max width (Integer.MAX_VALUE) end at
		// the screen width.
		if (width <= 0 || width == Integer.MAX_VALUE) width = metrics.widthPixels;
		int height = imageView.getHeight();
		if (height <= 0 && params != null) height = params.height;
		if (height <= 0) height = imageView.getMaxHeight();
		if (height <= 0 || height == Integer.MAX_VALUE) height = metrics.heightPixels;
		ImageSize size = new ImageSize();
		size.width = width;
		size.height = height;
		return size;
	}

	Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight and allocates no pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
			// Example: a 4000 by 3000 file for a 1000 by 800 view gives round(4.0)=4 and
			// round(3.75)=4, so it decodes at about 1000 by 750.
			sampleSize = Math.max(Math.round((float) options.outWidth / reqWidth),
					Math.round((float) options.outHeight / reqHeight));
		}
		options.inSampleSize = Math.max(sampleSize, 1);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	void addBitmapToCache(String path, Bitmap bitmap) {
		// An existing entry for the path is kept, not replaced.
		if (path != null && bitmap != null && getBitmapFromCache(path) == null) {
			cache.put(path, bitmap);
		}
	}

	Bitmap getBitmapFromCache(String path) {
		// LruCache rejects null keys, so a null path returns null instead.
		return path == null ? null : cache.get(path);
	}
}
