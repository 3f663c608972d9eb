/*
 * Runs on the loader's thread pool: decodes one url's image sized to its ImageView, caches it,
 * posts a LoadResult to the loader's uiHandler, then returns one poolSemaphore permit so
 * LoaderHandler can submit the next task.
 */
package com.rallemex.amen.util;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

class LoadImageTask implements Runnable{

	final AlbumImageLoader loader;
	final  ImageView imageView;
	final String url;
	
	LoadImageTask( AlbumImageLoader loader, ImageView imageView,
			String url) {
		this.loader = loader;
		this.imageView = imageView;
		this.url = url;
	}

	
	@Override
	public void run() {
		//参照imageview的大小解码图片
		AlbumImageLoader.ImageSize size = loader.getImageSize(imageView);
		int width = size.width;
		int height = size.height;
		
		Bitmap bitmap = loader.decodeSampledBitmap(url, width, height);
		
		loader.addBitmapToCache(url, bitmap);
		AlbumImageLoader.LoadResult result = loader.new LoadResult();
		// The bitmap handed to the UI is read back from the cache rather than taken straight from
		// the decode.
		result.bitmap = loader.getBitmapFromCache(url);
		result.imageView = imageView;
		result.url = url;
		Message message =Message.obtain();
		message.obj = result;
		loader.uiHandler.sendMessage(message);
		
		// Released only after the result is posted; LoaderHandler stays blocked in acquire until
		// this permit arrives.
		loader.poolSemaphore.release();
	}

}
