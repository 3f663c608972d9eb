/*
 * Wraps a User for alphabetical sorting. The first getLetters call converts the note name (or the
 * nickname if there is none) into uppercase pinyin. It stores that pinyin as the pinyin string and
 * caches its first letter as the index.
 */
package com.rallemex.amen.entity.sort;

import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.util.PinyinHelper;
import com.rallemex.amen.util.StringHelper;

import java.util.Locale;

/**
 * 封装了一个好友以供排序使用。<br>
 * user 属性为排序显示项的实际来源，getLetters 提供了排序索引。
 */
public class SortUser implements PinyinCompareable {
	/** 好友，排序显示项的实际来源 */
	private User user;
	/** 索引字符，'#'号显示于末尾 */
	private String letters;
	/** 拼音 */
	private String pingString;

	public SortUser(final User user) {
		this.user = user;
	}

	/**
	 * Equal only when both users' toString texts match, so every User field takes part.
	 */
	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof SortUser)) {
			return false;
		} else {
			final SortUser bean = (SortUser) o;
			return this.user.toString().equals(String.valueOf(bean.user));
		}
	}

	@Override
	public String getLetters() {
		if (StringHelper.isNotEmpty(letters)) {
			return letters;
		}
		// Example: pinyin "ZHANG" gives index "Z", and "123" gives "#". Later calls return the
		// cached letter and leave the pinyin unchanged.
		String str = PinyinHelper.getInstance().toPinyin(user.getNoteName()).toUpperCase(Locale.CHINA);
		setPingString(str);
		// An empty pinyin string is indexed under '#'.
		String s = str.isEmpty() ? "" : String.valueOf(str.charAt(0));
		// 正则表达式表示是不是A-Z字母
		if (s.matches("[A-Z]")) {
			letters = String.valueOf(str.charAt(0));
		} else {
			letters = "#";
		}
		return letters;
	}

	@Override
	public String getPingString() {
		return pingString;
	}

	public User getUser() {
		return user;
	}

	public void setPingString(final String pingString) {
		this.pingString = pingString;
	}
}
