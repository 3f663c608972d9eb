package com.rallemex.amen.net.action;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rallemex.amen.entity.enums.DataGetType;
import com.rallemex.amen.entity.message.AMNews;
import com.rallemex.amen.entity.net.request.SystemMessageActionInfo;
import com.rallemex.amen.entity.net.request.base.RequestInfo;
import com.rallemex.amen.entity.net.response.SystemMessageGetInfo;
import com.rallemex.amen.config.ApiUrls;
import com.rallemex.amen.net.action.base.ActionRequest;
import com.rallemex.amen.dao.NewsDao;
import com.rallemex.amen.util.JsonUtil;
import com.rallemex.amen.util.Logger;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取系统消息请求
 */
public class SystemMessageGetAction extends ActionRequest {
	
	private int totalPage;
	private int currentPage;
	private NewsDao newsDao;
	private DataGetType dataGetType;
	private String type;
	
	
	/**
	 * A null dataGetType throws at the equals call below.
	 */
	public SystemMessageGetAction(Handler handler, Context context, int totalPage, int currentPage, DataGetType dataGetType) {
		this.handler = handler;
		this.context = context;
		this.totalPage = totalPage;
		this.currentPage = currentPage;
		this.dataGetType = dataGetType;
		// UPDATE is sent as PAGE_DOWN with totalPage and currentPage forced to 0. The handler still gets
		// the original UPDATE type through "dataGetType".
		if(dataGetType.equals(DataGetType.UPDATE)) {
			this.totalPage = 0;
			this.currentPage = 0;
			this.type = DataGetType.PAGE_DOWN.getType();
		} else {
			this.type = dataGetType.getType();
		}
		newsDao = new NewsDao();
	}
	
	/**
	 * 构建请求体
	 */
	@Override
	protected String buildRequestBody() {
		SystemMessageActionInfo systemMessageActionInfo = new SystemMessageActionInfo(39, totalPage, currentPage, type);
		RequestInfo requestInfo = new RequestInfo(context, systemMessageActionInfo);
		return JsonUtil.toJson(requestInfo);
	}


	/**
	 * 获取响应数据并发送请求结果
	 */
	@Override
	protected void handleResponse(JSONObject response) {
		Bundle data = new Bundle();
		Message msg = new Message();
		SystemMessageGetInfo systemMessageGetInfo;
		try {
			Logger.d("response success json: [" + this.getActionName() + "]: " + response.toString());
			systemMessageGetInfo = JsonUtil.fromJson(response.toString(), SystemMessageGetInfo.class);
			if(1 == systemMessageGetInfo.getCode()) {
				// Stored news are saved only when this response has items, so an empty list
				// leaves the store untouched. A null list throws and ends in 9999.
				if(systemMessageGetInfo.getNewsList().size() > 0) {
					// Clearing runs before this page's items are saved, except when paging down,
					// where the new page is added to the pages already stored.
					if(!DataGetType.PAGE_DOWN.equals(this.dataGetType)) {
						newsDao.clearNews();
					}
					for(AMNews news: systemMessageGetInfo.getNewsList()) {
						newsDao.saveNews(news);
					}
				}
				data.putInt("totalPage", systemMessageGetInfo.getTotalPage());
				data.putInt("currentPage", systemMessageGetInfo.getCurrentPage());
				data.putString("dataGetType", this.dataGetType.getType());
				// The cast requires the parsed list to be Serializable; otherwise a
				// ClassCastException sends 9999.
				data.putSerializable("newsList", (Serializable) systemMessageGetInfo.getNewsList());
				msg.what = 1179;
				msg.setData(data);
				this.handler.sendMessage(msg);
				Logger.d("newsList get success");
			} else {
				data.putInt("code", systemMessageGetInfo.getCode());
				data.putString("message", systemMessageGetInfo.getMessage());
				msg.what = 1180;
				msg.setData(data);
				this.handler.sendMessage(msg);
				Logger.error("newsList get failure: code: "+systemMessageGetInfo.getCode()+",message: "+systemMessageGetInfo.getMessage(), null);
			}
		} catch (Throwable e) {
			this.handler.sendEmptyMessage(9999);
			Logger.error("newsList get error", e);
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.serverUrl;
	}

	@Override
	protected String getActionName() {
		return "systemMessage";
	}

}
