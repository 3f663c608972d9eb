/*
 * Static string helpers: ids made from a timestamp plus a random suffix, MD5 hex digests built
 * through bytesToHex and byteToHex, and blank checks where isNotEmpty is the negation of isEmpty.
 */
package com.rallemex.amen.util;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class StringHelper {

	/**
	 * 创建随机Id 
	 * 年月日时分秒加8位随机字符，共22位
	 */
	public static String createRandomId() {
		String id = "";
		// Fourteen digits of the current local time; ids made within the same second differ only
		// in the random suffix.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		Date date = new Date();
		id = format.format(date);
		Random r = new Random();
		String alphabet = "abcdefghijklmnopqrstuvwxyz1234567890";
		for (int i = 0; i < 8; i++) {
			// nextInt(36) yields 0 to 35, so each of the 8 characters is a lowercase letter or a
			// digit.
			int number = r.nextInt(alphabet.length());
			id += alphabet.charAt(number);
		}
		return id;
	}

	/**
	 * 对字符串做md5摘要，结果为一个长度32的小写16进制字符串，出错时返回空串
	 */

	public static String md5(String message) {
		String md5 = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset; a null message throws inside the try and
			// yields the empty result.
			byte[] digest = md.digest(message.getBytes());
			md5 = bytesToHex(digest, 0, digest.length).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5;
	}

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	private static String bytesToHex(byte[] bytes, int start, int length) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = start; i < start + length; i++) {
			stringBuilder.append(byteToHex(bytes[i]));
		}
		return stringBuilder.toString();
	}

	private static String byteToHex(byte b) {
		char[] chars = new char[2];
		// Masking with 0xF0 before shifting removes the sign extension of a negative byte: -1
		// gives 0xF0 >> 4 = 15 and 0xF = 15, so "FF"; 0x3A gives "3A", which md5 lowercases.
		chars[0] = HEX_DIGITS[(b & 0xF0) >> 4];
		chars[1] = HEX_DIGITS[b & 0xF];
		return new String(chars);
	}

	/**
	 * 判断指定字符串是否不为空
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str) {
		return !StringHelper.isEmpty(str);
	}

	/**
	 * 判断指定字符串是否为空
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, so "  " returns true.
		return (str == null) || (str.trim().equals(""));
	}
}
