/*
 * Reacts to a toggle in the image grid of SignleAlbumActivity, keeping the activity's
 * selectedPaths list and its selectedViews map of path to thumbnail in step. Once a path is
 * already selected, any further toggle is undone and can only deselect. Otherwise a newly checked
 * image gets a thumbnail in the bottom strip, which then scrolls to its end, and the activity at
 * once returns the selected paths as its result and finishes. Unchecking simply deselects.
 */
package com.rallemex.amen.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.adapter.SelectImageAdapter;
import com.rallemex.amen.util.ImageUrlUtils;

class AlbumSelectListener implements SelectImageAdapter.OnImageCheckedListener {
    
    
    AlbumSelectListener(SignleAlbumActivity activity) {
        this.activity = activity;
    }
    
    final SignleAlbumActivity activity;

    @Override
    public void onImageChecked(ToggleButton btn, int position, final String itemPath, boolean isChecked) {
        // With one path already held, the toggle is reverted, and the toast about the one-image
        // limit appears only when deselectImage returns false for the tapped path.
        if (activity.selectedPaths.size() >= 1) {
            btn.setChecked(false);
            if (!activity.deselectImage(itemPath)) {
                Toast.makeText(activity, "只能选择1张图片", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (isChecked) {
            // 切换后若被选中，则添加至底部缩略图
            if (!activity.selectedViews.containsKey(itemPath)) {
                ImageView iv = (ImageView) LayoutInflater.from(activity).inflate(R.layout.choose_imageview, activity.selectedImageLayout, false);
                activity.selectedImageLayout.addView(iv);

                // The 100 ms delay lets the strip be laid out with the new thumbnail before its
                // measured width is used for scrolling.
                iv.postDelayed(new ScrollToEndRunnable(this), 100);
                activity.selectedViews.put(itemPath, iv);
                activity.selectedPaths.add(itemPath);
                ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(itemPath), iv, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.mipmap.defaultimg).build());

                // 添加点击事件实现单击移除图片
                iv.setOnClickListener(new AlbumItemRemoveClickListener(this, btn, itemPath));

                activity.okButton.setText("已选(" + activity.selectedPaths.size() + "/4)");

                // 关闭当前相册界面，返回已选图片的本地路径
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The result extras carry the selected paths under the key dataList as a string
                // array list.
                bundle.putStringArrayList("dataList", activity.selectedPaths);
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        } else {
            activity.deselectImage(itemPath);
        }
    }
    
}
