/*
 * Receives LoadResult messages posted by LoadImageTask and shows each bitmap on its ImageView,
 * running on the looper of the thread that built this handler.
 */
package com.rallemex.amen.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 *  把处理完的图片显示到UI中tag仍然匹配的imageview上
 */
class ImageDisplayHandler extends Handler{

	final AlbumImageLoader loader;
	
	ImageDisplayHandler(AlbumImageLoader loader){
		this.loader = loader;
	}
	
	@Override
	public void handleMessage(Message msg) {
		AlbumImageLoader.LoadResult result = (AlbumImageLoader.LoadResult) msg.obj;
		ImageView imageView = result.imageView;
		Bitmap bitmap = result.bitmap;
		String url = result.url;
		// A view whose tag now names another url has been given a newer image request, so the
		// stale bitmap is dropped; tag and url are compared as strings.
		if (imageView.getTag().toString().equals(url)) {
			imageView.setImageBitmap(bitmap);
		}
		
	}


}
