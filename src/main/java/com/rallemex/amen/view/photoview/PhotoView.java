package com.rallemex.amen.view.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed with two fingers or a double tap and moved by dragging. The image
 * starts fitted to the view and centred.
 */
public class PhotoView extends ImageView {
	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (attacher != null)
			attacher.update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null)
			attacher.update();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed)
			attacher.update();
		return changed;
	}
}
