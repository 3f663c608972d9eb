/*
 * One cell laid out vertically and centred: an ImageView above a small grey centred TextView.
 * Callers fill both through the getters.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell of the chat tool grid: an icon above its title.
 */
public class CustomGridLayout extends LinearLayout {
	private ImageView grid_imageView;
	private TextView grid_TextView;

	public CustomGridLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// This is 10dp in pixels; at density 2 it gives 20px on every side.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		grid_imageView = new ImageView(context);
		addView(grid_imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		grid_TextView = new TextView(context);
		grid_TextView.setTextColor(Color.GRAY);
		// The single-argument setTextSize takes sp, so the title is 12sp.
		grid_TextView.setTextSize(12);
		grid_TextView.setGravity(Gravity.CENTER);
		addView(grid_TextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The cell sets no image or text itself; callers fill it through these getters.
	 */
	public ImageView getGrid_imageView() {
		return grid_imageView;
	}

	public TextView getGrid_TextView() {
		return grid_TextView;
	}
}
