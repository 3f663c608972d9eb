package com.rallemex.amen.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rallemex.amen.R;

/**
 * Fills one grid cell. A result whose URI no longer matches the cell's tag (the cell was reused)
 * is dropped, and a failed load shows the default camera image.
 */
class SelectImageLoadingListener extends SimpleImageLoadingListener {
    final SelectImageAdapter adapter;
    final SelectImageAdapter.ViewHolder holder;

    SelectImageLoadingListener(SelectImageAdapter adapter, SelectImageAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageUri.equals(holder.imageView.getTag()))
            holder.imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (imageUri.equals(holder.imageView.getTag()))
            holder.imageView.setImageResource(R.mipmap.camera_default);
    }
}
