/*
 * Contract for items that sort by an index letter, then by a pinyin string.
 */
package com.rallemex.amen.entity.sort;

public interface PinyinCompareable {
	String getLetters();

	String getPingString();
}
