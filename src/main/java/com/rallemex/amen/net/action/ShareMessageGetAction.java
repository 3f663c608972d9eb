/*
 * Fetches the share message for a section or a news item and hands it to the caller's Handler.
 * buildRequestBody sends the action value 44 with the share type and at most one parsed id inside
 * a RequestInfo, and handleResponse parses the reply as ShareMessageGetInfo. Code 1 sends 1181
 * with the whole reply under "shareMessage", other codes send 1182 with code and message, and any
 * throwable sends an empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.entity.enums.ShareMessageType;
import com.rallemex.amen.entity.net.request.ShareMessageGetActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.ShareMessageGetInfo;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.StringHelper;

import org.json.JSONObject;

/**
 * 获取分享消息
 */
public class ShareMessageGetAction extends ActionRequest {
	
	/**
	 * type is sent as given on every request; sectionId and newsId are kept as strings and parsed
	 * only when the body is built.
	 */
	private ShareMessageType type;
	private String sectionId;
	private String newsId;
	
	public ShareMessageGetAction(Handler handler, Context context, ShareMessageType type, String sectionId, String newsId) {
		this.handler = handler;
		this.context = context;
		this.type = type;
		this.sectionId = sectionId;
		this.newsId = newsId;
	}
	
	/**
	 * 构建请求体
	 */
	@Override
	protected String buildRequestBody() {
		ShareMessageGetActionInfo shareMessageGetActionInfo;
		// sectionId wins over newsId, and only one of them is sent. If both are empty, neither id
		// is sent.
		if(StringHelper.isNotEmpty(sectionId)) {
			// Integer.parseInt throws NumberFormatException for a non-numeric id such as "abc";
			// buildRequestBody has no catch, so that exception leaves this method rather than
			// producing a handler message.
			shareMessageGetActionInfo = new ShareMessageGetActionInfo(44, type, Integer.parseInt(sectionId), null);
		} else if(StringHelper.isNotEmpty(newsId)) {
			shareMessageGetActionInfo = new ShareMessageGetActionInfo(44, type, null, Integer.parseInt(newsId));
		} else {
			// With both ids empty, the two-argument constructor is used, so the request carries
			// only the action value 44 and the type.
			shareMessageGetActionInfo = new ShareMessageGetActionInfo(44, type);
		}
		RequestInfo requestInfo = new RequestInfo(context, shareMessageGetActionInfo);
		return JsonUtil.toJson(requestInfo);
	}

	/**
	 * 获取响应数据并发送请求结果
	 */
	@Override
	protected void handleResponse(JSONObject response) {
		Bundle data = new Bundle();
		Message msg = new Message();
		ShareMessageGetInfo shareMessageGetInfo;
		try {
			Logger.d("response success json: [" + this.getActionName() + "]: " + response.toString());
			shareMessageGetInfo = JsonUtil.fromJson(response.toString(), ShareMessageGetInfo.class);
			if(1 == shareMessageGetInfo.getCode()) {
				data.putSerializable("shareMessage", shareMessageGetInfo);
				msg.what = 1181;
				msg.setData(data);
				this.handler.sendMessage(msg);
				Logger.d("share message get success");
			} else {
				data.putInt("code", shareMessageGetInfo.getCode());
				data.putString("message", shareMessageGetInfo.getMessage());
				msg.what = 1182;
				msg.setData(data);
				this.handler.sendMessage(msg);
				Logger.error("share message get failure: code: "+shareMessageGetInfo.getCode()+",message: "+shareMessageGetInfo.getMessage(), null);
			}
		} catch (Throwable e) {
			this.handler.sendEmptyMessage(9999);
			Logger.error("share message get error", e);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "shareMessageGet";
	}

}
