/*
 * Requests one page of nearby users and reports it to the handler. The constructor turns UPDATE
 * into a fresh PAGE_DOWN from page 0 but keeps UPDATE in dataGetType. That kept value later
 * decides two things: the stored nearby list is replaced, and the handler is told the page came
 * from a refresh. Failure codes arrive as 1178 with code and message; exceptions arrive as an
 * empty 9999.
 */
package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.dao.NearbyDao;
import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.group.Nearby;
import com.rallemex.amen.entity.net.request.NearbyActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.NearbyGetInfo;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.store.dao.UserDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取附近的人（按请求中的当前位置）。
 * 成功发 1177{totalPage, currentPage, userList, dataGetType}，失败发 1178{code, message}，异常发 9999。
 * 刷新得到的新列表替换本地保存的附近的人，下次启动先显示它。
 */
public class FetchGroupRecordsRequest extends ActionRequest {

	private int totalPage;
	private int currentPage;
	private DataGetType dataGetType;
	private String pageType;

	/**
	 * 刷新时从第0页开始取下一页，交给 handler 的类型仍是 UPDATE。
	 */
	public FetchGroupRecordsRequest(Handler handler, Context context, int totalPage, int currentPage,
			DataGetType dataGetType) {
		this.handler = handler;
		this.context = context;
		this.dataGetType = dataGetType;
		// Example: UPDATE with totalPage 5 and currentPage 3 sends totalPage 0, currentPage 0 and
		// the PAGE_DOWN type; the page numbers passed in are ignored.
		if (dataGetType.equals(DataGetType.UPDATE)) {
			this.totalPage = 0;
			this.currentPage = 0;
			this.pageType = DataGetType.PAGE_DOWN.getType();
		} else {
			// Every other type passes through unchanged, so the caller supplies the paging state.
			this.totalPage = totalPage;
			this.currentPage = currentPage;
			this.pageType = dataGetType.getType();
		}
	}

	@Override
	protected String buildRequest() {
		// 位置本身在 RequestInfo 的 locationInfo 中，1 表示按位置查找
		NearbyActionInfo actionInfo = new NearbyActionInfo(32, 1, totalPage, currentPage, pageType);
		return JsonUtil.toJson(new RequestInfo(context, actionInfo));
	}

	@Override
	protected void handleResponse(JSONObject json) {
		Bundle bundle = new Bundle();
		Message message = new Message();
		try {
			Logger.info("response success json: [" + getActionName() + "]: " + json.toString());
			NearbyGetInfo info = JsonUtil.fromJson(json.toString(), NearbyGetInfo.class);
			if (1 == info.getCode()) {
				if (dataGetType.equals(DataGetType.UPDATE)) {
					// The list is saved before the handler is messaged; if saving throws, the
					// handler gets 9999 instead of the page.
					saveNearby(info.getUserList());
				}
				bundle.putInt("totalPage", info.getTotalPage());
				bundle.putInt("currentPage", info.getCurrentPage());
				bundle.putSerializable("userList", (Serializable) info.getUserList());
				// Carries the caller's type, UPDATE included, not the PAGE_DOWN that was sent to
				// the server.
				bundle.putString("dataGetType", dataGetType.getType());
				message.what = 1177;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.info("nearby get success");
			} else {
				bundle.putInt("code", info.getCode());
				bundle.putString("message", info.getMessage());
				message.what = 1178;
				message.setData(bundle);
				handler.sendMessage(message);
				Logger.error("nearby get failure: code: " + info.getCode() + ",message: " + info.getMessage(), null);
			}
		} catch (Throwable t) {
			handler.sendEmptyMessage(9999);
			Logger.error("nearby get error", t);
		}
	}

	/**
	 * 保存的列表按 _id 倒序读出，所以倒序保存；用户本身存入 userinfo，读列表时按 uid 取出。
	 */
	private void saveNearby(List<User> users) {
		NearbyDao nearbyDao = new NearbyDao();
		UserDao userDao = new UserDao();
		// The old list is cleared before any insert, so if an insert fails partway, only the users
		// handled so far remain stored.
		nearbyDao.clearNearby();
		// Example: a page of A, B, C is inserted as C, B, A. A gets the highest _id and comes
		// first when read back.
		for (int i = users.size() - 1; i >= 0; i--) {
			User user = users.get(i);
			// Each user row is overwritten with the profile from this page and keeps the status
			// the server sent.
			userDao.replaceUser(user, user.getStatus());
			nearbyDao.saveNearby(new Nearby(user.getUid(), user.getRemark()));
		}
	}

	@Override
	protected String getServerUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "nearbyGet";
	}
}
