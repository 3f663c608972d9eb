/*
 * Removes duplicate elements by equals and returns a new list.
 */
package com.rallemex.amen.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

	/**
	 * 按 equals 去重，保持原顺序，返回新列表
	 */
	public static <T> List<T> distinct(List<T> list) {
		List<T> result = new ArrayList<T>();
		if (list == null) {
			return result;
		}
		for (T item : list) {
			// contains scans the whole result list, so the first occurrence wins and the cost
			// grows with the square of the list size. A null list yields an empty list.
			if (!result.contains(item)) {
				result.add(item);
			}
		}
		return result;
	}
}
