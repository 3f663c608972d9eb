/*
 * Image picker for up to four photos. onCreate takes the already chosen paths from the "dataList"
 * extra. A background task loads JPEG and PNG paths from the MediaStore into a grid backed by
 * SelectImageAdapter. Chosen paths are also shown as thumbnails in a horizontal strip, with
 * selectedViews mapping each path to its thumbnail so deselectImage can remove the view, the map
 * entry and the path together. Listener classes handle going back, grid selection and the confirm
 * button.
 */
package com.rallemex.amen.activity.user;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.rallemex.amen.util.AsyncTaskExecutor;
import com.rallemex.amen.util.ImageUrlUtils;
import com.rallemex.amen.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册页面
 * 
 */
public class SignleAlbumActivity extends BaseActivity {

	private GridView gridView;
	ProgressBar progressBar;
	SelectImageAdapter adapter;
	LinearLayout selectedImageLayout;
	Button okButton;
	HorizontalScrollView scrollView;
	private TextView leftText, titleText;
	/**
	 * The same list instance is handed to the adapter, so filling it changes what the grid can
	 * show.
	 */
	ArrayList<String> allImagePaths = new ArrayList<String>();
	// 选中图片的控件
	HashMap<String, ImageView> selectedViews = new HashMap<String, ImageView>();
	// 选择的图片
	ArrayList<String> selectedPaths = new ArrayList<String>();

	/**
	 * Removes only the first matching entry; the break also avoids skipping the element that
	 * shifts into the removed index.
	 */
	private void removeFromList(ArrayList<String> list, String item) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals(item)) {
				list.remove(i);
				break;
			}
		}
	}

	/**
	 * 取消选中图片
	 */
	final boolean deselectImage(String imagePath) {
		// Returns false and changes nothing when the path has no thumbnail. Otherwise it removes
		// the thumbnail, the map entry and the path, then updates the count shown out of 4.
		if (selectedViews.containsKey(imagePath)) {
			selectedImageLayout.removeView(selectedViews.get(imagePath));
			selectedViews.remove(imagePath);
			removeFromList(selectedPaths, imagePath);
			okButton.setText("已选(" + selectedPaths.size() + "/4)");
			return true;
		}
		return false;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		findViewById(R.id.bottom_layout).setVisibility(View.GONE);
		leftText = (TextView) findViewById(R.id.top_left);
		titleText = (TextView) findViewById(R.id.top_name);
		titleText.setText("选择照片");
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.myGrid);
		// The adapter gets selectedPaths as it stands now, so onCreate must replace it with the
		// intent list before initView runs.
		adapter = new SelectImageAdapter(this, allImagePaths, selectedPaths);
		gridView.setAdapter(adapter);
		// Loading is started before the strip views are looked up, but it runs as an asynchronous
		// task.
		loadImages();

		selectedImageLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
		okButton = (Button) findViewById(R.id.ok_button);
		scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);

		showSelectedImages();
	}

	/**
	 * 显示选中的图片
	 */
	private void showSelectedImages() {
		// selectedPaths is null when the intent carries no "dataList"; then no thumbnails are
		// added and the button text is not set.
		if (selectedPaths != null) {
			for (String path : selectedPaths) {
				ImageView imageview = (ImageView) LayoutInflater.from(this)
						.inflate(R.layout.choose_imageview,
								selectedImageLayout, false);
				selectedImageLayout.addView(imageview);
				selectedViews.put(path, imageview);
				// Loads each thumbnail through Universal Image Loader with memory and disk caching
				// and a placeholder while loading.
				ImageLoader.getInstance().displayImage(
						ImageUrlUtils.toUrl(path),
						imageview,
						new DisplayImageOptions.Builder().cacheInMemory(true)
								.cacheOnDisk(true)
								.showImageOnLoading(R.mipmap.defaultimg)
								.build());
				imageview
						.setOnClickListener(new AlbumItemClickListener(this, path));
			}
			okButton.setText("完成(" + selectedPaths.size() + "/4)");
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		leftText.setOnClickListener(new FinishClickListener(this));
		adapter.setListener(new AlbumSelectListener(this));
		okButton.setOnClickListener(new OkClickListener(this));
	}

	/**
	 * 获取图片
	 */
	private void loadImages() {
		// Runs LoadAlbumTask through AsyncTaskExecutor so the media query stays off the calling
		// thread.
		AsyncTaskExecutor.executeTask(new LoadAlbumTask(this));
	}

	/**
	 * 从媒体库获取图片地址
	 */
	final ArrayList<String> queryImagePaths() {
		ArrayList<String> mResultList = new ArrayList<String>();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Asks for JPEG or PNG images only, newest modification first.
		Cursor mCursor = getContentResolver()
				.query(mImageUri,
						null,
						MediaStore.Images.Media.MIME_TYPE + "=? or "
								+ MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED
								+ " desc");
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			// Rows with an empty file path are skipped.
			if (StringHelper.isNotEmpty(path)) {
				mResultList.add(path);
			}
		}
		mCursor.close();
		return mResultList;
	}

	@Override
	public void finish() {
		super.finish();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		// 接收传递过来的参数
		Bundle bun = getIntent().getExtras();
		// Must run before initView, which gives this list to the adapter and the thumbnail strip.
		selectedPaths = (ArrayList<String>) bun.getSerializable("dataList");
		initView();
		// Must follow initView, which creates leftText, adapter and okButton used here.
		initListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
