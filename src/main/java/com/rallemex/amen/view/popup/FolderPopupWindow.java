package com.rallemex.amen.view.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rallemex.amen.R;
import com.rallemex.amen.entity.ImageFloder;
import com.rallemex.amen.entity.ImageViewHolder;

import java.util.List;

/**
 * Album folder chooser shown above the album grid: one row per folder with its first image, name
 * and image count. A tap hands the folder to the listener; the listener closes the popup.
 */
public class FolderPopupWindow extends PopupWindow {

	private List<ImageFloder> folders;

	private OnFolderSelectListener listener;

	/**
	 * contentView is the inflated list_dir layout, which holds the ListView R.id.listView.
	 */
	public FolderPopupWindow(int width, int height, List<ImageFloder> folders, View contentView) {
		super(contentView, width, height, true);
		this.folders = folders;
		// A background lets a touch outside the popup, or the Back key, close it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		ListView listView = (ListView) contentView.findViewById(R.id.listView);
		listView.setAdapter(new FolderAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onFolderSelected(FolderPopupWindow.this.folders.get(position));
				}
			}
		});
	}

	public void setOnFolderSelectListener(OnFolderSelectListener listener) {
		this.listener = listener;
	}

	public interface OnFolderSelectListener {
		void onFolderSelected(ImageFloder floder);
	}

	/**
	 * Rows use the message_item layout: picture, name line and detail line.
	 */
	private class FolderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int position) {
			return folders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageFloder floder = folders.get(position);
			ImageViewHolder holder = ImageViewHolder.get(parent.getContext(), convertView, parent, R.layout.message_item, position);
			holder.setImageResource(R.id.message_img_photo, R.mipmap.defaultimg);
			holder.setImageByUrl(R.id.message_img_photo, floder.getFirstImagePath());
			holder.setText(R.id.message_tv_who, floder.getName());
			holder.setText(R.id.message_tv_content, floder.getCount() + "张");
			holder.setText(R.id.message_tv_time, "");
			return holder.getConvertView();
		}
	}
}
