/*
 * Sorts a list in place by a property read through its getter, in ascending order unless order is
 * "desc" in any case.
 */
package com.rallemex.amen.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按对象的某个属性排序（通过 getter 反射取值），order 为 "desc" 时倒序
 */
public class ListSorter {

	public <T> void sort(List<T> list, final String field, final String order) {
		Collections.sort(list, new Comparator<T>() {
			@Override
			@SuppressWarnings({"unchecked", "rawtypes"})
			public int compare(T a, T b) {
				Comparable va = (Comparable) valueOf(a, field);
				Comparable vb = (Comparable) valueOf(b, field);
				int result;
				if (va == null || vb == null) {
					// A null value, including one from a missing getter, sorts before any non-null
					// value in ascending order.
					result = va == vb ? 0 : (va == null ? -1 : 1);
				} else {
					result = va.compareTo(vb);
				}
				return "desc".equalsIgnoreCase(order) ? -result : result;
			}
		});
	}

	private static Object valueOf(Object obj, String field) {
		try {
			// The field name has its first letter upper-cased to form the getter, so "name" calls
			// getName(). Only public, no-argument getters are found.
			Method getter = obj.getClass().getMethod("get" + Character.toUpperCase(field.charAt(0)) + field.substring(1));
			return getter.invoke(obj);
		} catch (Exception e) {
			Logger.error("排序字段读取失败: " + field, e);
			return null;
		}
	}
}
