/*
 * Full-screen photo viewer. onCreate reads the image path and type from the intent extras. With a
 * non-empty path it hands the path to the shared ImageLoader, and PhotoLoadingListener then
 * updates the view and dialog. With an empty path it shows a type-based placeholder. Tapping the
 * photo, clicking it or pressing back closes the viewer.
 */
package com.rallemex.amen.activity.system;

import android.os.Bundle;
import android.view.KeyEvent;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.photoview.PhotoView;

public class PhotoViewActivity extends BaseActivity {

	private String imagePath;
	@ControlInjection(R.id.imageView)
	PhotoView photoView;
	String imageType;

	private void loadImage() {
		ImageLoader.getInstance().displayImage(imagePath, photoView, new PhotoLoadingListener(this));

		photoView.setOnPhotoTapListener(new PhotoTapListener(this));
		photoView.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoview);
		// Both values come from getExtras(), so the starting intent must carry an extras bundle.
		imagePath = getIntent().getExtras().getString("imagePath");
		imageType = getIntent().getExtras().getString("imageType");
		if (StringHelper.isNotEmpty(imagePath)) {
			loadImage();
		} else if (imageType.equals("head")) {
			photoView.setImageResource(R.mipmap.default_head);
		} else {
			photoView.setImageResource(R.mipmap.defaultimg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int repeatCount = event.getRepeatCount();
		switch (keyCode) {
		// Only the first back event finishes the activity; auto-repeat events from a held key fall
		// through to the default handling.
		case KeyEvent.KEYCODE_BACK:
			if (repeatCount != 0)
				break;
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
