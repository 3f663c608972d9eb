/*
 * Orders PinyinCompareable items by index letter, then by pinyin: "@" sorts first, "#" sorts last,
 * and other items are ordered by their pinyin strings.
 */
package com.rallemex.amen.entity.sort;

import java.util.Comparator;

public class PinyinComparator<T extends PinyinCompareable> implements Comparator<T> {

	@Override
	public int compare(T compareable, T compareable2) {
		// getLetters is called before getPingString, which lets SortUser fill its pinyin lazily; a
		// null letter makes the pair compare equal.
		if (compareable.getLetters() == null || compareable2.getLetters() == null) {
			return 0;
		} else if (compareable.getLetters().equals(compareable2.getLetters())) {
			return compareable.getPingString().compareTo(compareable2.getPingString());
		} else if (compareable.getLetters().equals("@") || compareable2.getLetters().equals("#")) {
			return -1;
		} else if (compareable.getLetters().equals("#") || compareable2.getLetters().equals("@")) {
			return 1;
		} else {
			return compareable.getPingString().compareTo(compareable2.getPingString());
		}
	}

}
