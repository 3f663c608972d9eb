package com.rallemex.amen.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture inside an image or location chat bubble: an ImageView drawn with rounded corners.
 */
public class BubbleImageView extends ImageView {

	private final Path clipPath = new Path();

	private final RectF bounds = new RectF();

	/**
	 * Corner radius in pixels, 8dp.
	 */
	private final float radius;

	public BubbleImageView(Context context) {
		this(context, null);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = 8 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path follows the current size, so a bubble resized for a new bitmap stays rounded.
		clipPath.reset();
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
