/*
 * Wraps an action together with a LocationInfo, which is built from the context at the moment the
 * request is created.
 */
package com.rallemex.amen.entity.net.request.base;

import android.content.Context;

/**
 * 请求体：行为信息加当前地理位置。
 */
public class RequestInfo extends AbstractRequestInfo {

	/** 行为信息（含 actionId） */
	private ActionInfo actionInfo;

	/** 地理位置 */
	private LocationInfo locationInfo;

	public RequestInfo(Context context, ActionInfo actionInfo) {
		this.actionInfo = actionInfo;
		this.locationInfo = new LocationInfo(context);
	}
}
