/*
 * Prepares text for display. Verse HTML is rendered, chat text gets Unix line breaks, and
 * single-line labels join lines with spaces, so "a\r\nb " becomes "a b".
 */
package com.rallemex.amen.util;

import android.text.Html;

/**
 * 文本内容的显示处理
 */
public class ContentUtils {

	/**
	 * 经文内容可带简单的 html 标记，转成可显示的文本
	 */
	public static CharSequence parseContent(String content) {
		return Html.fromHtml(content == null ? "" : content);
	}

	/**
	 * 聊天文字：null 为空串，统一换行符
	 */
	public static String processContent(String content) {
		return content == null ? "" : content.replace("\r\n", "\n");
	}

	/**
	 * 会话名等单行显示：null 为空串，换行变空格
	 */
	public static String toDisplayText(String content) {
		return processContent(content).replace('\n', ' ').trim();
	}
}
