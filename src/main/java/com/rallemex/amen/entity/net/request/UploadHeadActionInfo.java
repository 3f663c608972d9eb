package com.rallemex.amen.entity.net.request;

import com.rallemex.amen.entity.net.request.base.ActionInfo;

/**
 * 上传头像
 *
 */
public class UploadHeadActionInfo extends ActionInfo {

	/**
	 * 头像base64串
	 */
	private String head64;

	/**
	 * The whole image goes in one base64 string, so the request grows with the image.
	 */
	public UploadHeadActionInfo(int actionId,String head64) {
		super(actionId);
		this.head64 = head64;
	}
}
