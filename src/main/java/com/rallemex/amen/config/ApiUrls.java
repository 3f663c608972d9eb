package com.rallemex.amen.config;

/**
 * 服务器地址设置。serverUrl 与 SERVER_URL 是同一个地址（两个名字），由 setServer 一起设置。
 * 默认指向本机，可用系统属性 amen.server 改写。
 */
public class ApiUrls {

	/** 接口地址 */
	public static String serverUrl;
	/** 接口地址（同 serverUrl） */
	public static String SERVER_URL;
	/** 注册协议页面 */
	public static String registerNoticeUrl;

	static {
		setServer(System.getProperty("amen.server", "http://localhost:8090/"));
	}

	/**
	 * @param base 服务器根地址，如 "http://localhost:8090/"
	 */
	public static void setServer(String base) {
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		serverUrl = base + "api";
		SERVER_URL = serverUrl;
		registerNoticeUrl = base + "pages/agreement.html";
		HttpCode.HERESY_URL = base + "pages/heresy.html";
	}
}
