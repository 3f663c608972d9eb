/*
 * Image-loader callback for one thumbnail in the selected-image strip: it puts either the decoded
 * bitmap or the camera_default placeholder into that ImageView.
 */
package com.rallemex.amen.activity.message;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rallemex.amen.R;

class AlbumImageLoadListener extends SimpleImageLoadingListener {

    final AlbumSelectionListener selectionListener;

    final ImageView imageView;

    AlbumImageLoadListener(final AlbumSelectionListener albumselectionlistener, final ImageView imageview) {
        super();
        selectionListener = albumselectionlistener;
        imageView = imageview;
    }

    @Override
	public void onLoadingComplete(final String path, final View view, final Bitmap bitmap) {
        // The caller sets the view's tag to this same URL before loading. A result whose URI no
        // longer matches the tag is dropped, so it cannot overwrite a newer image.
        if (imageView.getTag().equals(path))
            imageView.setImageBitmap(bitmap);
    }

    @Override
	public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
        // On failure the same tag check applies before the placeholder replaces the image.
        if (imageView.getTag().equals(imageUri))
            imageView.setImageResource(R.mipmap.camera_default);
    }

}
