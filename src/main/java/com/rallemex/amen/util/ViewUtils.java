/*
 * Static helpers that set a view's visibility; hiding uses GONE, so a hidden view also gives up
 * its layout space.
 */
package com.rallemex.amen.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 显示/隐藏面板
 */
public class ViewUtils {

	public static void hide(View view) {
		view.setVisibility(View.GONE);
	}

	public static void showView(View view) {
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏容器里的所有子视图
	 */
	public static void clearViews(ViewGroup group) {
		// The child count is read on each pass, and hiding changes no count, so every child is
		// hidden.
		for (int i = 0; i < group.getChildCount(); i++) {
			hide(group.getChildAt(i));
		}
	}
}
