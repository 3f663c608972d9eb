/*
 * Receives the thumbnail load that WXEntryActivity starts. It builds a WeChat webpage message
 * whose thumbnail is the compressed bitmap, then sends it through the activity's wxApi. Scene 1
 * sends to a chat with a title and a description; scene 2 sends to the timeline with the message
 * text as the title. The other loader callbacks are empty, so a failed or cancelled load sends
 * nothing.
 */
package com.rallemex.amen.wxapi;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.rallemex.amen.entity.net.response.ShareMessageGetInfo;
import com.rallemex.amen.util.BitmapUtils;
import com.rallemex.amen.util.Logger;

class WXShareImageListener implements ImageLoadingListener
{
	final WXEntryActivity activity;
	final ShareMessageGetInfo.ShareMessage shareMessage;
	final int scene;
	
	WXShareImageListener(WXEntryActivity activity, ShareMessageGetInfo.ShareMessage share, int scene)
	{
		this.activity = activity;
		this.shareMessage = share;
		this.scene = scene;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) 
	{
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = shareMessage.getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webPage);
		// The loaded bitmap becomes the thumbnail bytes through BitmapUtils.compressToBytes.
		msg.thumbData = BitmapUtils.compressToBytes(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		if (1 == scene) // 微信会话
		{
			msg.title = shareMessage.getShareTitle(); 
			msg.description = shareMessage.getShareMessage();
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		if (2 == scene) // 微信朋友圈
		{
			// The timeline message uses the share text as its title and sets no description.
			msg.title = shareMessage.getShareMessage();
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}				
		// The activity has usually already finished by now, but its wxApi is still reached through
		// the reference kept here.
		Logger.d("call weixin open platform to share, sendReq: " + activity.wxApi.sendReq(req));
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	@Override
	public void onLoadingStarted(String imageUri, View view) {}
}
