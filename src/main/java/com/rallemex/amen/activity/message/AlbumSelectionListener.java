/*
 * Reacts to grid toggles and keeps three things in step: the activity's selected paths, their
 * thumbnail views in selectedLayout and the count on the OK button. Selection is capped at four
 * images.
 */
package com.rallemex.amen.activity.message;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.rallemex.amen.R;
import com.rallemex.amen.adapter.SelectImageAdapter;
import com.rallemex.amen.util.ImageUrlUtils;

class AlbumSelectionListener implements SelectImageAdapter.OnImageCheckedListener {

	final AlbumActivity albumActivity;

	AlbumSelectionListener(final AlbumActivity albumactivity) {
		super();
		albumActivity = albumactivity;
	}

	@Override
	public void onImageChecked(final ToggleButton button, final int position,
			final String path, final boolean checked) {
		// Once four images are selected, every toggle is reverted. The button is unchecked and the
		// path is removed if it was selected; only a path that was not selected gets the limit
		// toast.
		if (albumActivity.selectedPaths.size() >= 4) {
			button.setChecked(false);
			if (!albumActivity.removeSelectedImage(path)) {
				Toast.makeText(albumActivity, "只能选择4张图片", Toast.LENGTH_SHORT)
						.show();
			}
			return;
		}
		if (checked) {
			// The map check keeps a repeated check of the same path from adding a second
			// thumbnail.
			if (!albumActivity.selectedViews.containsKey(path)) {
				ImageView imageview = (ImageView) LayoutInflater.from(
						albumActivity).inflate(R.layout.choose_imageview,
						albumActivity.selectedLayout, false);
				albumActivity.selectedLayout.addView(imageview);
				// The 100 ms delay gives layout a pass to measure the new child before the scroll
				// target is computed.
				imageview.postDelayed(new AlbumScrollRunnable(this), 100L);
				albumActivity.selectedViews.put(path, imageview);
				albumActivity.selectedPaths.add(path);
				// The tag holds the URL that AlbumImageLoadListener compares before it sets the
				// bitmap.
				imageview.setTag(ImageUrlUtils.toUrl(path));
				ImageLoader.getInstance().loadImage(
						ImageUrlUtils.toUrl(path),
						new ImageSize(50, 50),
						ImageUrlUtils.displayOptions(),
						new AlbumImageLoadListener(this, imageview));
				imageview
						.setOnClickListener(new AlbumToggleClickListener(this,
								button, path));
				// For example, after the third pick the label reads 已选(3/4).
				albumActivity.okButton.setText("已选" + "("
						+ albumActivity.selectedPaths.size() + "/" + "4" + ")");
			}
		} else {
			albumActivity.removeSelectedImage(path);
		}
	}
}
