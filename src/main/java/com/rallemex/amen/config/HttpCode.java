package com.rallemex.amen.config;

/**
 * 服务器页面地址，由 ApiUrls.setServer 设置。
 */
public class HttpCode {

	/** 异端说明页面 */
	public static String HERESY_URL;

	static {
		// 先于 ApiUrls 被读取时，让 ApiUrls 初始化，由它的 setServer 设置本地址
		String base = ApiUrls.serverUrl;
	}
}
