/*
 * Shows image paths as a grid in which each cell has a toggle for picking the image. A cell either
 * loads its image asynchronously through Universal Image Loader at 150x150, or shows a camera
 * placeholder. Toggle state comes from membership in selectedPaths, which the adapter only reads.
 * A toggle click goes to onClick, which reports the position, path and new checked state to the
 * registered OnImageCheckedListener, so the caller decides whether selectedPaths changes.
 */
package com.rallemex.amen.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.rallemex.amen.R;
import com.rallemex.amen.util.ImageUrlUtils;

import java.util.ArrayList;

public class SelectImageAdapter extends BaseAdapter implements View.OnClickListener {

    private OnImageCheckedListener listener;
    private Context context;
    private ArrayList<String> imagePaths;
    private ArrayList<String> selectedPaths;

    private DisplayMetrics metrics;

    public SelectImageAdapter(Context context, ArrayList<String> imagePaths, ArrayList<String> selectedPaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.selectedPaths = selectedPaths;
        // Display metrics are read through the Activity's window manager, so the context must be
        // an Activity or the cast throws ClassCastException.
        metrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * Linear scan using equals. An empty list gives false. Example: with selectedPaths ["a.jpg"],
     * "a.jpg" gives true and "b.jpg" gives false.
     */
    private boolean isSelected(String path) {
        boolean result = false;
        for (int i = 0; i < selectedPaths.size(); i++) {
            if (selectedPaths.get(i).equals(path)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void setListener(OnImageCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.select_imageview, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String url = null;
        // A position at or beyond the list size falls back to a placeholder name, which the check
        // below turns into the camera image.
        if (imagePaths == null || imagePaths.size() <= position) {
            url = "camera_default";
        } else {
            url = imagePaths.get(position);
        }
        // Any path containing "default" anywhere is shown as the placeholder and never loaded.
        if (url.contains("default")) {
            holder.imageView.setImageResource(R.mipmap.camera_default);
        } else {
            // 加载图片
            holder.imageView.setTag(ImageUrlUtils.toUrl(url));
            ImageLoader.getInstance().loadImage(ImageUrlUtils.toUrl(url), new ImageSize(150, 150),
                    ImageUrlUtils.displayOptions(),
                    new SelectImageLoadingListener(this, holder));
        }

        // The tag carries the position for onClick. It is rewritten on every bind because a
        // recycled toggle may still hold an earlier position.
        holder.toggleButton.setTag(position);
        holder.toggleButton.setOnClickListener(this);
        // 选择状态
        if (isSelected(url)) {
            holder.toggleButton.setChecked(true);
        } else {
            holder.toggleButton.setChecked(false);
        }

        holder.imageView.setOnClickListener(new ImageClickListener(this));

        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ToggleButton) {
            ToggleButton tb = (ToggleButton) v;
            // A ToggleButton flips its checked state before its click listener runs, so isChecked
            // is the new state. A report is made only when the list is present, a listener is set
            // and the position lies within the list.
            int position = (Integer) tb.getTag();
            if (imagePaths != null && listener != null && position < imagePaths.size()) {
                listener.onImageChecked(tb, position, imagePaths.get(position), tb.isChecked());
            }
        }
    }

    public interface OnImageCheckedListener {
        void onImageChecked(ToggleButton view, int position, String path, boolean isChecked);
    }

    class ViewHolder {
        public ImageView imageView;
        public ToggleButton toggleButton;

        private ViewHolder() {
        }
    }

}
