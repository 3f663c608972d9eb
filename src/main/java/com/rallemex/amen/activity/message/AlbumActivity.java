/*
 * Image picker that lists JPEG and PNG files from the device media store in a grid and shows the
 * already chosen images as a strip of thumbnails. onCreate takes the chosen path list from the
 * intent, builds the grid adapter around allImages and that list, starts AlbumFolderLoadTask and
 * inflates one thumbnail per chosen path. queryImages does the media store read.
 * removeSelectedImage keeps the thumbnail map, the strip and the chosen list in step when an image
 * is deselected.
 */
package com.rallemex.amen.activity.message;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.SelectImageAdapter;
import com.rallemex.amen.util.ImageUrlUtils;
import com.rallemex.amen.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 相册界面.
 */
public class AlbumActivity extends BaseActivity {

    private GridView gridView;

    private TextView topLeftText;

    private TextView topNameText;

    SelectImageAdapter adapter;
    /**
     * This exact list instance is handed to SelectImageAdapter in initViews, so assigning a new
     * list to the field would leave the grid on the old one.
     */
    ArrayList<String> allImages = new ArrayList<String>();

    /**
     * 已选图片控件的hashmap.
     */
    HashMap<String, ImageView> selectedViews = new HashMap<String, ImageView>();

    /**
     * 已选择列表信息.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * 已选图片的布局.
     */
    LinearLayout selectedLayout;

    Button okButton;


    HorizontalScrollView scrollView;

    ProgressBar progressBar;

    private ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Removes only the first element equal to path and then stops, so [a, b, a] minus a leaves [b,
     * a]. A path that isn't in the list leaves it unchanged.
     */
    private void removePath(ArrayList<String> dataList, String path) {
        for (int i = 0; i < dataList.size(); i++) {
            String item = dataList.get(i);
            if (item.equals(path)) {
                dataList.remove(i);
                return;
            }
        }
    }

    /**
     * Returns true only when path has a thumbnail in selectedViews. In that case the thumbnail
     * leaves the strip, the map and the chosen list, and the button label is redrawn. Any other
     * path changes nothing and returns false.
     */
    final boolean removeSelectedImage(String imagePath) {
        if (selectedViews.containsKey(imagePath)) {
            ImageView imageView = selectedViews.get(imagePath);
            selectedLayout.removeView(imageView);
            selectedViews.remove(imagePath);
            removePath(selectedPaths, imagePath);
            // The label shows the remaining count against 4, so removing one of 3 chosen images
            // shows (2/4).
            okButton.setText("已选(" + selectedPaths.size() + "/4)");
            return true;
        }
        return false;
    }

    private void initViews() {
        topLeftText = (TextView) findViewById(R.id.top_left);
        topNameText = (TextView) findViewById(R.id.top_name);
        topNameText.setText("选择照片");

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);

        gridView = (GridView) findViewById(R.id.myGrid);
        // The adapter receives selectedPaths as onCreate set it, so onCreate must assign that
        // field before initViews runs.
        adapter = new SelectImageAdapter(this, allImages, selectedPaths);
        gridView.setAdapter(adapter);

        loadImages();

        selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);

        okButton = (Button) findViewById(R.id.ok_button);
        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

        showSelectedImages();
    }

    private void showSelectedImages() {
        // selectedPaths is null when the intent had no dataList entry. In that case no thumbnails
        // are built and the button keeps its layout text.
        if (selectedPaths != null) {
            Iterator<String> it = selectedPaths.iterator();
            while (it.hasNext()) {
                final String path = it.next();
                // The view is inflated with selectedLayout as the source of layout params but not
                // attached to it. It is then added explicitly and also kept in selectedViews.
                ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.choose_imageview, selectedLayout, false);
                selectedLayout.addView(imageView);
                // The map is keyed by path so removeSelectedImage can find this view later. A path
                // listed twice keeps only its last view in the map.
                selectedViews.put(path, imageView);

                // The file is loaded through the URL form from ImageUrlUtils and cached in memory
                // and on disk, with the camera placeholder shown until it arrives.
                ImageLoader.getInstance().displayImage(ImageUrlUtils.toUrl(path), imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.mipmap.camera_default).build());
                // Each thumbnail gets its own listener, bound to its own path.
                imageView.setOnClickListener(new AlbumItemClickListener(this, path));

            }
            okButton.setText("完成(" + selectedPaths.size() + "/4)");
        }
    }

    /**
     * Must run after initViews, because topLeftText, adapter and okButton are created there.
     */
    private void bindListeners() {
        topLeftText.setOnClickListener(new AlbumCloseListener(this));
        adapter.setListener(new AlbumSelectionListener(this));
        okButton.setOnClickListener(new AlbumOkClickListener(this));

    }

    /**
     * 获取所有相册.
     */
    private void loadImages() {
        AlbumFolderLoadTask loadTask = new AlbumFolderLoadTask(this);
        loadTask.execute();
    }

    /**
     * Queries external media for image/jpeg or image/png rows, newest modification first, and
     * returns their file paths in that order. Empty paths and any path containing
     * net.itrigo.doctor are skipped, so the list can be shorter than the cursor.
     */
    final ArrayList<String> queryImages() {
        ArrayList<String> tempImages = new ArrayList<String>();

        @SuppressLint("InlinedApi") Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();

        //只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri,
                null,
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            Log.i(getClass().getName(), "net.itrigo.doctor:" + path);
            if (StringHelper.isNotEmpty(path) && !path.contains("net.itrigo.doctor")) {
                tempImages.add(path);
            }
        }
        // The cursor is closed only after every row is read, and the list is complete when
        // returned.
        mCursor.close();
        return tempImages;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to finish, and no result is set here.
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album);

        // Replaces the default empty list with the caller's chosen paths before initViews gives
        // selectedPaths to the adapter. getSerializable yields null if dataList is missing.
        selectedPaths = (ArrayList<String>) getIntent().getExtras().getSerializable("dataList");

        initViews();
        bindListeners();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
