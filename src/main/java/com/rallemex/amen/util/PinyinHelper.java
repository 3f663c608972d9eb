/*
 * Converts text to lowercase, toneless pinyin one character at a time through a lazily created
 * singleton that holds the output format.
 */
package com.rallemex.amen.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调，多音字取第一个读音），其他字符转小写原样保留
 */
public class PinyinHelper {

	private static PinyinHelper instance;

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	/**
	 * The format is set once here and reused for every conversion.
	 */
	private PinyinHelper() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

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
			String[] pinyins = null;
			try {
				pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// 格式组合固定，不会出现
			}
			if (pinyins != null && pinyins.length > 0) {
				// For a character with several readings, only the first reading is used, and
				// readings are joined with no separator, so "Li李" becomes "lili".
				sb.append(pinyins[0]);
			} else {
				// Only ASCII is lower-cased. Other characters without a reading, such as
				// full-width letters, are kept as they are.
				sb.append(c < 0x80 ? Character.toLowerCase(c) : c);
			}
		}
		return sb.toString();
	}
}
