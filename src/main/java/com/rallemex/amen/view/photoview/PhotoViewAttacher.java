/*
 * Attaches zoom and pan to an ImageView that uses a matrix scale type. baseMatrix fits the
 * drawable centred in the view, and suppMatrix holds the user's zoom and translation. Every change
 * ends in applyMatrix, which corrects the edges and then sets base followed by supp as the image
 * matrix. Touches go to both a scale detector and a gesture detector. update() must run after the
 * drawable or size changes, and it resets any zoom.
 */
package com.rallemex.amen.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives an ImageView pinch zoom (1x to 3x), double-tap zoom, dragging of the zoomed image and a
 * photo tap callback. A tap outside the photo counts as a click on the view.
 */
public class PhotoViewAttacher extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener,
		ScaleGestureDetector.OnScaleGestureListener {
	/**
	 * Scales are relative to the fitted image, because they are read from suppMatrix alone.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	/** 适应视图的基础变换 */
	private final Matrix baseMatrix = new Matrix();
	/** 用户缩放和拖动 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * A scratch matrix reused by getDisplayRect and applyMatrix to combine base and supp.
	 */
	private final Matrix drawMatrix = new Matrix();
	/**
	 * A buffer for Matrix.getValues, reused to avoid allocating on each gesture.
	 */
	private final float[] values = new float[9];
	private OnPhotoTapListener photoTapListener;

	public interface OnPhotoTapListener {
		/**
		 * x and y are the tap position relative to the photo, each from 0 to 1.
		 */
		void onPhotoTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// The attacher takes the view's touch listener slot, so a listener set later would replace
		// it.
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(imageView.getContext(), this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(), this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	/**
	 * Fits a new image or a new view size and drops any zoom.
	 */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		// Padding is removed so the fit uses only the content area.
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		suppMatrix.reset();
		// Without a drawable, a laid-out view or a sized drawable, base stays the identity.
		if (drawable != null && viewWidth > 0 && viewHeight > 0 && drawable.getIntrinsicWidth() > 0
				&& drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER scales uniformly and centres. For example, a 1000x500 image in a 500x500 area
			// scales by 0.5 and shifts down 125.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private float getScale() {
		suppMatrix.getValues(values);
		// suppMatrix only gets uniform scales and translations, so MSCALE_X equals the zoom.
		return values[Matrix.MSCALE_X];
	}

	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null)
			return null;
		// Maps the drawable's own bounds through base then supp to find where the image lies on
		// screen.
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		drawMatrix.mapRect(rect);
		return rect;
	}

	/**
	 * Keeps the image from leaving gaps at the edges: smaller than the view it is centred, larger it
	 * covers the view.
	 */
	private void checkBounds() {
		RectF rect = getDisplayRect();
		if (rect == null)
			return;
		float dx = 0, dy = 0;
		int viewWidth = imageView.getWidth(), viewHeight = imageView.getHeight();
		// Smaller than the view, it is centred. For example, a 400px-wide image at left 30 in a
		// 500px view gets dx = 50 - 30 = 20. Larger than the view, a gap at one edge is pulled
		// shut.
		if (rect.width() <= viewWidth)
			dx = (viewWidth - rect.width()) / 2 - rect.left;
		else if (rect.left > 0)
			dx = -rect.left;
		else if (rect.right < viewWidth)
			dx = viewWidth - rect.right;
		if (rect.height() <= viewHeight)
			dy = (viewHeight - rect.height()) / 2 - rect.top;
		else if (rect.top > 0)
			dy = -rect.top;
		else if (rect.bottom < viewHeight)
			dy = viewHeight - rect.bottom;
		suppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		// The edges are corrected before composing, so the view never gets an out-of-bounds
		// matrix.
		checkBounds();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		// Converts the target zoom to a step from the current one; going from 1.75 to 3 gives
		// about 1.714. Scaling about the focus keeps that point under the finger.
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Without an image the event is not consumed, so the view handles it as usual.
		if (imageView.getDrawable() == null)
			return false;
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float scale = getScale() * detector.getScaleFactor();
		// Clamps the zoom to 1 through 3, so a pinch cannot shrink the image below its fitted
		// size.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		zoomTo(scale, detector.getFocusX(), detector.getFocusY());
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Panning is skipped during a pinch, so two-finger movement only zooms.
		if (scaleDetector.isInProgress())
			return false;
		// The scroll distance is the old position minus the new one, so it is negated to follow
		// the finger.
		suppMatrix.postTranslate(-distanceX, -distanceY);
		applyMatrix();
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		float scale = getScale();
		// Cycles the zoom through 1, 1.75 and 3, then back to 1.
		if (scale < MID_SCALE)
			zoomTo(MID_SCALE, e.getX(), e.getY());
		else if (scale < MAX_SCALE)
			zoomTo(MAX_SCALE, e.getX(), e.getY());
		else
			zoomTo(MIN_SCALE, e.getX(), e.getY());
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		RectF rect = getDisplayRect();
		if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
			// Normalises the tap to the photo; x 150 on a rect from 50 to 450 gives 0.25.
			photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
					(e.getY() - rect.top) / rect.height());
			return true;
		}
		// Taps outside the photo, or with no listener, become a normal click on the view.
		return imageView.performClick();
	}
}
