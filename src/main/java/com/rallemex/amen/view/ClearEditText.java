/*
 * An EditText that shows a clear icon in its right compound-drawable slot while it has focus and
 * text. A text watcher and the focus callback both recompute visibility through
 * setClearIconVisible. The touch handler empties the field when the finger lifts over that icon.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text. Tapping the
 * icon empties the field. Left, top and bottom drawables set by callers are kept.
 */
public class ClearEditText extends EditText {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		// setCompoundDrawables draws nothing without bounds, so the bounds are set once here to
		// the icon's own size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each edit re-checks the rule, so typing the first character shows the icon and
				// deleting the last one hides it.
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			public void afterTextChanged(Editable s) {
			}
		});
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? clearDrawable : null;
		// The comparison is by identity and skips the call when the right slot already holds the
		// wanted drawable; slots 0, 1 and 3 are passed back so the left, top and bottom drawables
		// stay.
		if (drawables[2] != right)
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit zone lies between the plain right padding and the total right padding, which
		// adds the icon. For example, width 300, padding 10, a 40px icon and no drawable padding
		// give x from 250 to 290.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == clearDrawable
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// Setting empty text fires onTextChanged with length 0, which hides the icon again.
			setText("");
			// The release is consumed so the tap on the icon does not also move the cursor.
			return true;
		}
		return super.onTouchEvent(event);
	}
}
