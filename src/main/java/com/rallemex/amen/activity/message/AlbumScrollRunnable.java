/*
 * Computes the scroll target as content width minus visible width. For example, 400 px of content
 * in a 300 px view scrolls to x = 100; content that fits gives zero or less, and nothing moves.
 */
package com.rallemex.amen.activity.message;

/**
 * 将已选图片栏滚动到最右侧
 */
class AlbumScrollRunnable implements Runnable {

    final AlbumSelectionListener selectionListener;

    AlbumScrollRunnable(final AlbumSelectionListener albumselectionlistener) {
        super();
        selectionListener = albumselectionlistener;
    }

    @Override
	public void run() {
        int i = selectionListener.albumActivity.selectedLayout.getMeasuredWidth();
        int j = selectionListener.albumActivity.scrollView.getWidth();
        int k = i - j;
        if (k > 0)
            selectionListener.albumActivity.scrollView.smoothScrollTo(k, 0);
    }
}
