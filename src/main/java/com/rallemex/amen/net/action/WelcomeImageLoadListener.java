/*
 * Receives ImageLoader callbacks for one splash image and stores the splash only when the image
 * finishes loading. On completion it clears WelcomeDao's new flags, marks data as new, and saves
 * the response's splash through the owning request's DAO. A failure logs the cause. The start and
 * cancel callbacks do nothing, so nothing is saved on those paths.
 */
package com.rallemex.amen.net.action;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rallemex.amen.entity.WelcomeData;
import com.rallemex.amen.entity.net.response.WelcomeDataGetInfo;
import com.rallemex.amen.util.Logger;

class WelcomeImageLoadListener implements ImageLoadingListener {
	final WelcomeData data;
	final WelcomeDataGetInfo info;
	final WelcomeDataGetRequest owner;
	WelcomeImageLoadListener(WelcomeDataGetRequest owner, WelcomeData data, WelcomeDataGetInfo info) {
		this.owner = owner;
		this.data = data;
		this.info = info;
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// 图片取得成功后调用.
		owner.welcomeDataStore.clearNewFlags();
		data.setIsNewData(1);

		// 保存欢迎页信息.
		owner.welcomeDataStore.saveWelcome(info.getSplashes());
		Logger.info("get wlecome data success: " + imageUri);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Logger.error("get wlecome data failure: loading image failure: ", failReason.getCause());
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}
}
