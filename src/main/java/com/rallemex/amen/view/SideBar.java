/*
 * Draws the 27 entries of LETTERS in equal slots from top to bottom and highlights the chosen one.
 * A touch maps the finger's y to a slot, then reports that letter to the listener and shows it in
 * the optional overlay TextView. Lifting or cancelling clears the highlight and hides the overlay.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index at the side of a sorted list: A-Z and #. Touching or sliding over it reports the
 * letter under the finger and shows it in the overlay TextView while touched.
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnLetterChangeListener listener;
	private TextView textView;
	/**
	 * -1 means no letter is highlighted; otherwise this is an index into LETTERS.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public interface OnLetterChangeListener {
		void onLetterChanged(String letter);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each letter gets an equal share of the height; a 540px bar gives 20px slots.
		float itemHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3CB371") : Color.parseColor("#666666"));
			float x = (width - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits at the slot centre plus a third of the text size, which roughly
			// centres the glyphs; with 20px slots, letter 0 sits at 10 plus size/3.
			float y = itemHeight * i + itemHeight / 2 + paint.getTextSize() / 3;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps y to a slot: y 105 on a 540px bar gives 105/540*27 = 5.25, index 5, F. A finger
		// beyond the bar can give an out-of-range index, which the check below filters.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (textView != null)
				textView.setVisibility(View.INVISIBLE);
			invalidate();
			break;
		default:
			setBackgroundColor(0x22000000);
			// The listener fires only when the slot changes, so sliding within one letter reports
			// it once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (listener != null)
					listener.onLetterChanged(LETTERS[index]);
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
				invalidate();
			}
			break;
		}
		// Returning true for every event keeps the move events coming while the finger slides.
		return true;
	}
}
