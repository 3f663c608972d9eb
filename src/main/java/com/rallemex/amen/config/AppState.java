/*
 * Process-wide state held in public static fields with no synchronization, so readers see whatever
 * a writer last stored. AMEN_ID equals the service uid lower bound, and screenWidth is read from
 * the system display metrics when the class first loads.
 */
package com.rallemex.amen.config;

import android.content.res.Resources;

import java.util.Collection;
import java.util.HashSet;

/**
 * 全局运行状态。
 */
public class AppState {

	/** Amen 团队（服务号）的用户id */
	public static final long AMEN_ID = 10000L;
	/** 服务号uid区间：下限 */
	public static final long SERVICE_UID_MIN = 10000L;
	/** 服务号uid区间：上限 */
	public static final long SERVICE_UID_MAX = 10099L;

	/** 当前卷id */
	public static String volumeId = "1";
	/** 当前章id */
	public static String chapterId = "1";
	/** 当前节id */
	public static String sectionId = "1";
	public static String catalogVolumeId;
	public static String chapterShowId;
	public static String sectionShowId;
	/** 搜索关键字 */
	public static String searchKeyword = "";

	/** 新评论提示方式 */
	public static int newDiscussNotice;
	/** 新评论数 */
	public static String newDiscussCount = "";
	/** 新评论的用户id */
	public static long newDiscussUserId;

	public static boolean isGroupOwner;
	public static boolean restoreLastRead;

	/** 上传后的头像地址 */
	public static String uploadedHeadUrl;

	/**
	 * Both are 0 until first written.
	 */
	public static long lastNotifyTime;
	public static long previousNotifyTime;

	/** 屏幕宽高（像素） */
	public static int[] screenSize;
	/** 屏幕宽度（像素），取自启动时的屏幕，不经启动页打开的聊天也用得上 */
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

	/** 当前位置 */
	public static double latitude;
	public static double longitude;
	/**
	 * cityName and address stay null until a location is stored.
	 */
	public static String cityName;
	public static String address;

	/** 默认头像地址 */
	public static String defaultAvatarUrl;

	/**
	 * Starts empty; being a HashSet, it keeps each id once and has no defined iteration order.
	 */
	public static Collection<String> blockedUserIds = new HashSet<String>();
}
