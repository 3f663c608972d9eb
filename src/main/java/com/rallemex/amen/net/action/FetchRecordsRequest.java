/*
 * Requests one page of comments and likes for a single Bible section, found by chapter id, section
 * id and a comment id, and forwards the page to the handler. The constructor maps UPDATE to a
 * PAGE_DOWN from page 0. Unlike the nearby request, it keeps no type, so the handler's bundle
 * cannot show whether the page came from a refresh or a page step. It posts to SERVER_URL instead
 * of the serverUrl field that the base class returns by default.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.net.request.BibleDiscussDetailGetActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.BibleDiscussDetailGetInfo;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import org.json.JSONObject;

/**
 * 获取一节经文的讨论详情（点赞和分页的评论）。
 * 成功发 1189{totalPage, currentPage, bibleDiscuss}，失败发 1190{code, message}，异常发 9999。
 */
public class FetchRecordsRequest extends ActionRequest {

	private int totalPage;
	private int currentPage;
	private int chapterId;
	private int sectionId;
	/**
	 * The only long field; it goes to the server unchanged, together with the chapter and section
	 * ids.
	 */
	private long commentId;
	private String pageType;

	/**
	 * 刷新时从第0页开始取下一页。
	 */
	public FetchRecordsRequest(Handler handler, Context context, int totalPage, int currentPage, int chapterId,
			int sectionId, long commentId, DataGetType dataGetType) {
		this.handler = handler;
		this.context = context;
		this.chapterId = chapterId;
		this.sectionId = sectionId;
		this.commentId = commentId;
		// Example: UPDATE with pages 4 and 2 sends 0, 0 and PAGE_DOWN.
		if (dataGetType.equals(DataGetType.UPDATE)) {
			this.totalPage = 0;
			this.currentPage = 0;
			this.pageType = DataGetType.PAGE_DOWN.getType();
		} else {
			this.totalPage = totalPage;
			this.currentPage = currentPage;
			this.pageType = dataGetType.getType();
		}
	}

	@Override
	protected String buildRequest() {
		BibleDiscussDetailGetActionInfo actionInfo = new BibleDiscussDetailGetActionInfo(34, chapterId, sectionId,
				totalPage, currentPage, pageType, commentId);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject json) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		try {
			Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
			BibleDiscussDetailGetInfo info = JsonUtil.fromJson(json.toString(), BibleDiscussDetailGetInfo.class);
			if (1 == info.getCode()) {
				bundle.putInt("totalPage", info.getTotalPage());
				bundle.putInt("currentPage", info.getCurrentPage());
				// The handler gets the parsed discussion object itself, next to the page numbers
				// the server returned, not the ones that were sent.
				bundle.putSerializable("bibleDiscuss", info.getBibleInfo());
				message.what = 1189;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.info("bible discuss detail get success");
			} else {
				bundle.putInt("code", info.getCode());
				bundle.putString("message", info.getMessage());
				message.what = 1190;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.error("bible discuss detail get failure: code: " + info.getCode() + ",message: "
						+ info.getMessage(), null);
			}
		} catch (Throwable t) {
			handler.sendEmptyMessage(9999);
			Logger.error("bible discuss detail get error", t);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.SERVER_URL;
	}

	@Override
	protected String getActionName() {
		return "bibleDiscussDetailGet";
	}
}
