/*
 * Folder-based image chooser for sending to a user or group. onCreate records both targets from
 * the intent, builds the views and, if external storage is mounted, shows a progress dialog while
 * AlbumScanRunnable runs on a new thread. loadImagesFromDir and onFolderSelected both fill the
 * grid with the .jpg, .png and .jpeg names in currentDir, starting from the last listed name,
 * through a new ImageGridAdapter bound to that directory. showFolderPopup builds a folder list
 * popup, sized to 70% of the screen height, that reports the chosen folder back to
 * onFolderSelected.
 */
package com.rallemex.amen.activity.message;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.adapter.ImageGridAdapter;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.entity.ImageFloder;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.view.popup.FolderPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class AlbumImageActivity extends BaseActivity implements FolderPopupWindow.OnFolderSelectListener {
    /**
     * 显示图片.
     */
    private GridView gridView;

    /**
     * 当前文件夹名称.
     */
    private TextView dirText;

    /**
     * 图片数量.
     */
    private TextView countText;

    /**
     * 底部box.
     */
    RelativeLayout bottomLayout;

    private TextView topLeftText;

    TextView sendText;

    private TextView titleText;

    ProgressDialog progressDialog;

    private int screenHeight;

    /**
     * A set, so each path appears at most once.
     */
    HashSet<String> selectedPaths = new HashSet<String>();

    /**
     * 全部图片.
     */
    private List<String> fileNames;

    /**
     * 适配器.
     */
    private ImageGridAdapter gridAdapter;

    List<ImageFloder> folders = new ArrayList<ImageFloder>();

    FolderPopupWindow folderPopup;

    Handler loadHandler = new AlbumImageHandler(this);

    /**
     * Shown as the image count by loadImagesFromDir, which never recomputes it from the files it
     * lists.
     */
    int totalCount = 0;

    /**
     * The directory whose images the grid shows. While it is null, loadImagesFromDir only shows a
     * toast.
     */
    File currentDir;

    int maxImageCount;

    String targetUser;

    String targetGroup;

    private UserDao userDao;

    /**
     * Needs currentDir set and initViews already run, because it writes to gridView and countText.
     */
    final void loadImagesFromDir() {
        if (currentDir == null) {
            Toast.makeText(getApplicationContext(), "擦，一张图片没扫描到", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        List<String> imageList = new ArrayList<String>();
        // File.list returns bare names, and the adapter gets the absolute directory path alongside
        // them.
        fileNames = Arrays.asList(currentDir.list());

        // Walks from the last name back, so [a.jpg, b.txt, c.png] yields [c.png, a.jpg]. The
        // suffix test is case sensitive, so IMG.JPG is left out.
        for (int i = fileNames.size() - 1; i >= 0; i--) {
            if (fileNames.get(i).endsWith(".jpg")
                    || fileNames.get(i).endsWith(".png")
                    || fileNames.get(i).endsWith(".jpeg")) {
                imageList.add(fileNames.get(i));
                Logger.d("AlbumImage===" + fileNames.get(i));
            }
        }

        // 刷新适配器数据.
        gridAdapter = new ImageGridAdapter(getApplicationContext(), imageList, R.layout.grid_item, currentDir.getAbsolutePath());
        gridView.setAdapter(gridAdapter);
        // The label uses totalCount, not the size of imageList.
        countText.setText(totalCount + "张");
    }

    final void showFolderPopup() {
        // The height is truncated to int, so a 1920 px screen gives 1344 px.
        int dialogHeight = (int) (screenHeight * 0.7);
        folderPopup = new FolderPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                dialogHeight, folders,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));
        // Dismissal goes to AlbumPopupDismissListener, and folder choices come back to this
        // activity's onFolderSelected.
        folderPopup.setOnDismissListener(new AlbumPopupDismissListener(this));
        folderPopup.setOnFolderSelectListener(this);
    }

    /**
     * receive the selected folder.
     * @param floder the folder of the selected album.
     */
    @Override
    public void onFolderSelected(ImageFloder floder) {
        // The chosen folder replaces currentDir, so later readers of that field see this folder.
        currentDir = new File(floder.getDir());

        // 保存的时候 只保存图片的名称.
        fileNames = Arrays.asList(currentDir.list(new ImageFileFilter(this)));

        List<String> imageList = new ArrayList<String>();
        // This unfiltered listing replaces the filtered one from the line before. The suffix loop
        // below decides which names reach the grid.
        fileNames = Arrays.asList(currentDir.list());
        /**
         * 过滤数据.
         */
        for (int i = fileNames.size() - 1; i >= 0; i--) {
            // The same case-sensitive suffix test and reverse order as in loadImagesFromDir.
            if (fileNames.get(i).endsWith(".jpg") || fileNames.get(i).endsWith(".png") ||fileNames.get(i).endsWith(".jpeg")) {
                imageList.add(fileNames.get(i));
                Logger.d("AlbumImage===" + fileNames.get(i));
            }
        }

        gridAdapter = new ImageGridAdapter(getApplicationContext(), imageList,
                R.layout.grid_item, currentDir.getAbsolutePath());
        gridView.setAdapter(gridAdapter);
        // The count and the name come from the folder object, not from imageList.
        countText.setText(floder.getCount() + "张");
        dirText.setText(floder.getName());

        // folderPopup must already have been built by showFolderPopup, since it is dismissed here.
        folderPopup.dismiss();
    }

    /**
     * 扫描图片.
     */
    private void loadAllImages() {
        // Without mounted external storage only a toast appears, and no dialog or scan starts.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept in progressDialog. Nothing in this method dismisses it.
        progressDialog = ProgressDialog.show(this, null,
                "正在加载...");
        // The scan runs on a new plain Thread, off the main thread.
        new Thread(new AlbumScanRunnable(this)).start();
    }

    private void initViews() {
        topLeftText = (TextView) findViewById(R.id.top_left);
        sendText = (TextView) findViewById(R.id.top_right);
        titleText = (TextView) findViewById(R.id.top_name);

        titleText.setText("选择照片");
        sendText.setVisibility(View.VISIBLE);
        topLeftText.setVisibility(View.VISIBLE);
        sendText.setText("发送");

        gridView = (GridView) findViewById(R.id.id_gridView);
        dirText = (TextView) findViewById(R.id.id_choose_dir);
        countText = (TextView) findViewById(R.id.id_total_count);
        bottomLayout = (RelativeLayout) findViewById(R.id.id_bottom_ly);

        topLeftText.setOnClickListener(new AlbumImageCloseListener(this));

        /**
         * 发送设置.
         */
        sendText.setOnClickListener(new AlbumSendClickListener(this));
    }

    private void initListeners() {
        /**
         * 为底部的布局设置点击事件.
         */
        bottomLayout.setOnClickListener(new PopupOnClickListener(this));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_albumimage);

        /**
         * 获取屏幕的高度.
         */
        DisplayMetrics outMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Read here, before any popup exists, because showFolderPopup sizes the popup from it.
        screenHeight = outMetrics.heightPixels;

        // ImageGridAdapter.selectedPaths is static, so without this clear, picks from an earlier
        // instance of this screen would carry over.
        ImageGridAdapter.selectedPaths.clear();
        userDao = new com.rallemex.amen.store.dao.UserDao();
        // A missing extra gives null. getExtras itself must be non-null, or onCreate throws here.
        targetUser = getIntent().getExtras().getString("target");
        targetGroup = getIntent().getExtras().getString("targetGroup");

        // initViews must come first, because initListeners attaches to bottomLayout, which
        // initViews looks up.
        initViews();
        loadAllImages();
        initListeners();
    }
}
