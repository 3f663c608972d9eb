package com.rallemex.amen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that tells its listener when the soft keyboard shows (-2) or hides (-3), read from
 * the change of its own height.
 */
public class KeyboardLayout extends RelativeLayout {
	/** 键盘显示 */
	public static final int KEYBOARD_STATE_SHOW = -2;
	/** 键盘隐藏 */
	public static final int KEYBOARD_STATE_HIDE = -3;

	private OnKeyboardStateListener listener;

	public interface OnKeyboardStateListener {
		void onKeyboardStateChanged(int state);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnkbdStateListener(OnKeyboardStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 高度变化超过 100dp 视为键盘弹出或收起
		int threshold = (int) (100 * getResources().getDisplayMetrics().density);
		if (listener == null || oldh == 0 || w != oldw)
			return;
		if (oldh - h > threshold) {
			listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
		} else if (h - oldh > threshold) {
			listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
		}
	}
}
