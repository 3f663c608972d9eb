package com.rallemex.amen.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down popup built from a layout, shown under an anchor view. A touch outside closes it.
 */
public class PopupDialog extends PopupWindow {
	private View layoutView;

	public PopupDialog(Context context, int layoutRes) {
		super(LayoutInflater.from(context).inflate(layoutRes, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		layoutView = getContentView();
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public View getLayoutView() {
		return layoutView;
	}
}
