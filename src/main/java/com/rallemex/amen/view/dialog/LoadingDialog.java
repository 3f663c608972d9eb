/*
 * Builds a modal dialog in code: a rounded translucent black panel holding a spinner and a white
 * message under it. Touches outside the panel do not close it.
 */
package com.rallemex.amen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallemex.amen.R;

/**
 * Loading dialog: a spinner with a message such as "加载中...".
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, String message) {
		super(context, R.style.WinDialog);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// The sides get twice the padding; at density 2 that is 64px left and right and 32px top
		// and bottom.
		layout.setPadding(padding * 2, padding, padding * 2, padding);
		GradientDrawable background = new GradientDrawable();
		// An alpha of 0xCC makes the black about 80 percent opaque.
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(background);

		layout.addView(new ProgressBar(context));
		TextView messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setPadding(0, padding / 2, 0, 0);
		messageView.setText(message);
		layout.addView(messageView);
		setContentView(layout);
		// Only outside touches are blocked; cancelability is left as set, so Back can still close
		// the dialog.
		setCanceledOnTouchOutside(false);
	}
}
