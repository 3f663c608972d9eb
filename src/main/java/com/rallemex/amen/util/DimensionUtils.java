/*
 * Converts dp to pixels at the display density.
 */
package com.rallemex.amen.util;

import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DimensionUtils {

	/**
	 * dp 转像素，四舍五入
	 */
	public static int dpToPx(Resources resources, int dp) {
		// Adding 0.5 before the cast rounds to nearest. For example, 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
	}
}
