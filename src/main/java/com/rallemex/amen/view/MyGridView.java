/*
 * GridView that always measures at its full content height instead of a bounded one, so every row
 * is laid out. This suits placing it inside a scrolling parent.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MyGridView extends GridView {
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//以最大高度测量，使GridView完全展开
		int layoutHeight = 0x1fffffff;
		// AT_MOST with a very large size lets the grid report the total height of all its rows.
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
