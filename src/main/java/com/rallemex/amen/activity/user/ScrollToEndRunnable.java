/*
 * Scrolls the selected-image strip to its right end: an 800 px strip in a 600 px view gives offset
 * 200 and scrolls to x 200, while a strip that fits gives no scroll.
 */
package com.rallemex.amen.activity.user;

class ScrollToEndRunnable implements Runnable{
	ScrollToEndRunnable(AlbumSelectListener listener) {
		this.listener = listener;
	}


	final AlbumSelectListener listener;
	public void run() {
		int offset = listener.activity.selectedImageLayout.getMeasuredWidth() - listener.activity.scrollView.getWidth();
		if (offset > 0) {
			listener.activity.scrollView.smoothScrollTo(offset, 0);
		}
	}
	
}
