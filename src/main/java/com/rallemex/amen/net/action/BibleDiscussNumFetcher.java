/*
 * Posts a request for the per-section discussion counts of one chapter. Only a server answer with
 * code 1 reaches the handler, as 1197. Unlike the sibling requests, a failure code or a thrown
 * exception goes only to the log, so in those cases the handler hears nothing. It posts to
 * SERVER_URL instead of the serverUrl field that ActionRequest returns by default.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.net.request.BibleDiscussNumGetActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.BibleDiscussNumResponseInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取一章各节的讨论数。
 * 成功发 1197{chapterId, sectionCount: 节id到讨论数（数字字符串）的Map}；失败和异常只记录日志。
 */
public class BibleDiscussNumFetcher extends ActionRequest {

	private int chapterId;

	public BibleDiscussNumFetcher(Handler handler, Context context, int chapterId) {
		this.handler = handler;
		this.context = context;
		this.chapterId = chapterId;
	}

	@Override
	protected String buildRequest() {
		BibleDiscussNumGetActionInfo actionInfo = new BibleDiscussNumGetActionInfo(38, chapterId);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject json) {
		try {
			Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
			BibleDiscussNumResponseInfo info = JsonUtil.fromJson(json.toString(), BibleDiscussNumResponseInfo.class);
			// Only code 1 counts as success; every other code is logged and dropped.
			if (1 == info.getCode()) {
				Bundle bundle = new Bundle();
				bundle.putInt("chapterId", info.getChapterId());
				// The counts are copied into a HashMap because putSerializable needs a
				// Serializable value. A null map makes this copy throw, and the catch below only
				// logs it.
				bundle.putSerializable("sectionCount", new HashMap(info.getSectionCount()));
				Message message = new Message();
				message.what = 1197;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.info("bible discuss num get success");
			} else {
				Logger.error("bible discuss num get failure: code: " + info.getCode() + ",message: "
						+ info.getMessage(), null);
			}
		} catch (Throwable t) {
			Logger.error("bible discuss num get error", t);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.SERVER_URL;
	}

	@Override
	protected String getActionName() {
		return "bibleDiscussNumGet";
	}
}
