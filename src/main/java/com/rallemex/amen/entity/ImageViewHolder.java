package com.rallemex.amen.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallemex.amen.util.AlbumImageLoader;

/**
 * Caches one inflated row and its child views so an adapter can reuse them. The holder rides on
 * the view's tag, so a recycled view gives back the same holder.
 */
public class ImageViewHolder {

	private View mConvertView;// 整个view
	private final SparseArray<View> mViews; // 存储各种控件
	private int mPosition;// 此view存在的position

	private ImageViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		// attachToRoot is false, so the adapter adds the returned view to the parent, not this
		// call.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// setTag
		mConvertView.setTag(this);
	}

	/**
	 * 得到ViewHolder用以优化BaseAdapter中的getView()方法
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */

	public static ImageViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		ImageViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageViewHolder(context, parent, layoutId, position);
		} else {
			// A non-null convertView must have been made by this class, or the cast fails. Only
			// the position is refreshed, and the cached child views are kept.
			holder = (ImageViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}

	/**
	 * 返回view
	 * 
	 * @return
	 */
	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 获得某个position
	 * 
	 * @return
	 */
	public int getPosition() {
		return mPosition;
	}

	/**
	 * 通过view的id获取控件.
	 * <p>
	 * 如果该控件在此view中已经被findView过一次了，直接获取保存过的控件；否则被保存于sparseArray中以便下次利用
	 * 
	 * @param viewId
	 * @return view
	 */
	public <T extends View> T getView(int viewId) {
		// An id not found stores null, so the next call searches again.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: asking for the wrong T throws ClassCastException at the caller, not
		// here.
		return (T) view;
	}

	/**
	 * 设置组件的图片
	 * 
	 * @param viewId
	 * @param bm
	 * @return
	 */
	public ImageViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	/**
	 * 通过URL设置图片
	 * @param viewId
	 * @param url
	 * @return
	 */
	public ImageViewHolder setImageByUrl(int viewId, String url) {
		//设置3个图片显示线程，使用后进先出的队列
		AlbumImageLoader.getInstance(3, AlbumImageLoader.Type.LIFO)
				.displayImage(url, (ImageView) getView(viewId));
		return this;
	}

	/**
	 * 通过Resource设置图片资源
	 * @param viewId
	 * @param drawableId
	 * @return
	 */
	public ImageViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 为TextView字段设置字符串
	 * @param viewId
	 * @param text
	 * @return
	 */
	public ImageViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	
	}
}
