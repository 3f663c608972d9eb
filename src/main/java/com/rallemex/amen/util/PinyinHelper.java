package com.rallemex.amen.util;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母（按 GB2312 一级汉字的拼音顺序分段），其他字符转小写原样保留
 */
public class PinyinHelper {

	private static PinyinHelper instance;

	/**
	 * 各声母段在 GB2312 编码中的起点
	 */
	private static final int[] BOUNDS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
			49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};

	private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
			'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

	private final Charset gb2312 = Charset.forName("GB2312");

	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	public String toPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		if (text == null) {
			return "";
		}
		for (char c : text.toCharArray()) {
			sb.append(initialOf(c));
		}
		return sb.toString();
	}

	private char initialOf(char c) {
		if (c < 0x80) {
			return Character.toLowerCase(c);
		}
		byte[] bytes = String.valueOf(c).getBytes(gb2312);
		if (bytes.length == 2) {
			int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
			for (int i = 0; i < LETTERS.length; i++) {
				if (code >= BOUNDS[i] && code < BOUNDS[i + 1]) {
					return LETTERS[i];
				}
			}
		}
		return c;
	}
}
