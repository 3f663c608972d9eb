/*
 * Formats timestamps relative to the device's current time and calendar. getTimeAgo is for lists,
 * formatChatTime is for chat bubbles, and both use isSameDay to compare calendar days rather than
 * 24-hour spans.
 */
package com.rallemex.amen.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式
 */
public class TimeFormatter {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 距现在多久：刚刚、N分钟前、N小时前、昨天、N天前，再早显示日期
	 */
	public static CharSequence getTimeAgo(long time) {
		// A time in the future gives a negative diff and shows as "刚刚".
		long diff = System.currentTimeMillis() - time;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (isSameDay(time, 0)) {
			return diff / HOUR + "小时前";
		} else if (isSameDay(time, -1)) {
			return "昨天";
		} else if (diff < 7 * DAY) {
			// Calendar days back, as 昨天 counts them.
			int days = 2;
			while (!isSameDay(time, -days)) {
				days++;
			}
			return days + "天前";
		}
		return format("yyyy-MM-dd", time);
	}

	/**
	 * 聊天消息时间：今天 HH:mm，昨天 昨天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
	 */
	public static String formatChatTime(long time) {
		if (isSameDay(time, 0)) {
			return format("HH:mm", time);
		} else if (isSameDay(time, -1)) {
			return "昨天 " + format("HH:mm", time);
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", time);
		}
		return format("yyyy-MM-dd HH:mm", time);
	}

	/**
	 * time 是否在今天加 dayOffset 天的那一天
	 */
	private static boolean isSameDay(long time, int dayOffset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, dayOffset);
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Both the year and the day of year must match, so the same date in another year does not
		// count.
		return day.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
	}

	private static String format(String pattern, long time) {
		// A new formatter is made on each call.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
