package com.rallemex.amen.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Small popup menu built from a layout. It is measured at once, so getHeight() can place it above
 * the view it belongs to before it shows. A touch outside closes it.
 */
public class PopupMenu extends PopupWindow {
	private View menuView;

	public PopupMenu(Context context, int layoutRes) {
		super(context);
		menuView = LayoutInflater.from(context).inflate(layoutRes, null);
		menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		setContentView(menuView);
		setWidth(menuView.getMeasuredWidth());
		setHeight(menuView.getMeasuredHeight());
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public View getMenuView() {
		return menuView;
	}
}
