package com.rallemex.amen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.ImageViewHolder;

import java.util.LinkedList;
import java.util.List;

/**
 * Album grid of one folder's images. A tap on a picture or its toggle picks or drops it; the picks
 * are the full paths in selectedPaths, shared by every folder shown.
 */
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Full paths of the chosen images, in the order they were picked. Static, so it outlives the
	 * adapter of each folder; the album screen clears it when it opens.
	 */
	public static List<String> selectedPaths = new LinkedList<String>();

	private Context context;
	private List<String> fileNames;
	private int layoutId;
	private String dirPath;

	public ImageGridAdapter(Context context, List<String> fileNames, int layoutId, String dirPath) {
		this.context = context;
		this.fileNames = fileNames;
		this.layoutId = layoutId;
		this.dirPath = dirPath;
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(int position) {
		return fileNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewHolder holder = ImageViewHolder.get(context, convertView, parent, layoutId, position);
		final String path = dirPath + "/" + fileNames.get(position);
		final ImageView imageView = holder.getView(R.id.image_view);
		final ToggleButton toggle = holder.getView(R.id.toggle_button);
		// The placeholder shows until the loader has the picture.
		holder.setImageResource(R.id.image_view, R.mipmap.defaultimg);
		holder.setImageByUrl(R.id.image_view, path);
		showSelected(imageView, toggle, selectedPaths.contains(path));

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPaths.contains(path)) {
					selectedPaths.remove(path);
				} else {
					selectedPaths.add(path);
				}
				showSelected(imageView, toggle, selectedPaths.contains(path));
			}
		};
		imageView.setOnClickListener(listener);
		toggle.setOnClickListener(listener);
		return holder.getConvertView();
	}

	/**
	 * A picked image is dimmed and its toggle checked.
	 */
	private void showSelected(ImageView imageView, ToggleButton toggle, boolean selected) {
		toggle.setChecked(selected);
		if (selected) {
			imageView.setColorFilter(Color.parseColor("#77000000"));
		} else {
			imageView.clearColorFilter();
		}
	}
}
