/*
 * Success notice that closes itself: show() starts a DismissTimer, whose onFinish dismisses the
 * dialog through the dialog field, which points at this instance.
 */
package com.rallemex.amen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;

import com.rallemex.amen.R;

public class SendSuccessDialog extends Dialog {
	private Dialog dialog;
	private DismissTimer dismissTimer;

	public SendSuccessDialog(Context context) {
		super(context, R.style.WinDialog);
		setContentView(R.layout.view_dialog_send_success);
		// onFinish in the inner timer dismisses through this reference.
		dialog = this;
	}

	@Override
	public void show() {
		// Dismisses itself 2000 ms after show(), and each call replaces any earlier timer. The 500 ms
		// ticks do nothing.
		if (dismissTimer != null) dismissTimer.cancel();
		dismissTimer = new DismissTimer(2000, 500);
		dismissTimer.start();
		super.show();
	}

	private class DismissTimer extends CountDownTimer {
		public DismissTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void cancelTimer() {
			this.cancel();
		}

		@Override
		public void onFinish() {
			// Cancelling a finished timer has no further effect; the dismiss that follows is what
			// closes the dialog.
			cancelTimer();
			if (dialog != null) dialog.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

}
