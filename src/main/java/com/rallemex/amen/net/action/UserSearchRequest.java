/*
 * Searches users in one of two modes. The action info is built once in the constructor, so
 * buildRequest only wraps it with the request context. Both modes share the result handling: code
 * 1 forwards the page and the caller's paging type, other codes forward the code and message. Only
 * the keyword mode rewrites UPDATE; the contact mode sends its page type as given.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.net.request.FriendSearchActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.FriendSearchInfo;
import com.rallemex.amen.entity.user.PhoneContact;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索用户：按关键字（28），或按通讯录联系人匹配（29）。
 * 成功发 1133{totalPage, currentPage, userList, dataGetType}，失败发 1134{code, message}，异常发 9999。
 */
public class UserSearchRequest extends ActionRequest {

	private FriendSearchActionInfo actionInfo;

	/**
	 * The type echoed back to the handler. For a keyword refresh it stays UPDATE, although
	 * PAGE_DOWN is sent.
	 */
	private String dataGetType;

	/**
	 * 按关键字搜索。刷新时从第0页开始取下一页。
	 */
	public UserSearchRequest(Handler handler, Context context, String keyword, int totalPage, int currentPage,
			DataGetType dataGetType) {
		this.handler = handler;
		this.context = context;
		this.dataGetType = dataGetType.getType();
		if (dataGetType.equals(DataGetType.UPDATE)) {
			// Example: UPDATE with keyword "jo" and pages 3 and 2 sends "jo", 0, 0 and PAGE_DOWN.
			this.actionInfo = new FriendSearchActionInfo(28, keyword, 0, 0, DataGetType.PAGE_DOWN.getType());
		} else {
			this.actionInfo = new FriendSearchActionInfo(28, keyword, totalPage, currentPage, dataGetType.getType());
		}
	}

	/**
	 * 按通讯录联系人匹配已注册用户
	 */
	public UserSearchRequest(Handler handler, Context context, List<PhoneContact> contacts, int totalPage,
			int currentPage, String pageType) {
		// There is no UPDATE handling here: totalPage, currentPage and pageType reach the server
		// unchanged.
		this.handler = handler;
		this.context = context;
		this.dataGetType = pageType;
		this.actionInfo = new FriendSearchActionInfo(29, contacts, totalPage, currentPage, pageType);
	}

	@Override
	protected String buildRequest() {
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject json) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		try {
			Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
			FriendSearchInfo info = JsonUtil.fromJson(json.toString(), FriendSearchInfo.class);
			if (1 == info.getCode()) {
				bundle.putInt("totalPage", info.getTotalPage());
				bundle.putInt("currentPage", info.getCurrentPage());
				bundle.putSerializable("userList", (Serializable) info.getUserList());
				// Every successful page carries this string, so the handler can tell a refresh
				// from a page step.
				bundle.putString("dataGetType", dataGetType);
				message.what = 1133;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.info("friend search success");
			} else {
				bundle.putInt("code", info.getCode());
				bundle.putString("message", info.getMessage());
				message.what = 1134;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.error("friend search failure: code: " + info.getCode() + ",message: " + info.getMessage(), null);
			}
		} catch (Throwable t) {
			handler.sendEmptyMessage(9999);
			Logger.error("friend search error", t);
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "friendSearch";
	}
}
