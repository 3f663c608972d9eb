/*
 * Avatar chooser that ends in an upload. Taking a photo writes it to a randomly named file in the
 * image directory. Picking from the album returns a list of paths, of which the last is decoded.
 * Either source then goes to a 150x150 crop. The crop result is saved as a JPEG and uploaded
 * through AvatarRequests with this activity's handler. The reply arrives in handleMessage, which
 * either returns the new head URL to the caller or shows a failure toast.
 */
package com.rallemex.amen.activity.system;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.user.SignleAlbumActivity;
import com.rallemex.amen.appmanager.DirectoryManager;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.util.BitmapUtils;
import com.rallemex.amen.util.DimensionUtils;
import com.rallemex.amen.util.ImageCropper;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class SelectHeadActivity extends BaseActivity {

	@ControlInjection(R.id.btnTakePhoto)
	private Button takePhotoButton;
	@ControlInjection(R.id.btnSelectImage)
	private Button selectImageButton;
	@ControlInjection(R.id.btn_cancel)
	private Button cancelButton;
	
	private String filePath;
	/**
	 * Seeded in onCreate with a single placeholder entry that filterDefaultImages strips, so the
	 * album screen receives an empty list as shown.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Set when the camera is launched and read back when its result arrives.
	 */
	private File photoFile = null;
	Bitmap headBitmap = null;
	private String pendingUrl = "";
	
	/**
	 * Request codes that onActivityResult uses to tell camera, album and crop results apart.
	 */
	private static final int CAMERA_REQUEST = 1014;
	private static final int SINGE_ALBUM_REQUEST = 1015;
	private static final int REQUEST_CUT = 1016;
	
	/**
	 * Builds a new list without entries containing "default" (case-sensitive). For example,
	 * ["camera_default", "a.jpg"] becomes ["a.jpg"], and the input list is left unchanged.
	 */
	private ArrayList<String> filterDefaultImages(ArrayList<String> list) {
		ArrayList<String> realImg = new ArrayList<String>();

		for (String image : list) {
			if (!image.contains("default")) {
				realImg.add(image);
			}
		}

		return realImg;
	}

	private void setupClickListeners() {
		takePhotoButton.setOnClickListener(this);
		selectImageButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public boolean handleMessage(Message paramMessage) {
		// Any upload reply closes the non-cancellable upload dialog before it is handled.
		if (dialog != null) {
			dialog.dismiss();
		}
		String message;
		Bundle localBundle = paramMessage.getData();

		switch (paramMessage.what) {
		case 500:
			message = paramMessage.getData().getString("message");
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			break;

		// Upload succeeded: the new head URL goes back to the caller with result code 1019, then
		// the chooser closes.
		case 1115:
			String headUrl = localBundle.getString("headUrl");
			Intent toShowInfo = new Intent();
			toShowInfo.putExtra("headUrl", headUrl);
			setResult(1019, toShowInfo);
			finish();

			break;

		case 1116:
			Toast.makeText(this,"头像上传失败", Toast.LENGTH_SHORT).show();
			break;
			
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		OutputStream os = null;
		switch (requestCode) {
		case CAMERA_REQUEST: // 拍照
			if (photoFile != null) {
				// The camera output is copied first, and only a non-empty copied path is sent to
				// the cropper.
				filePath = ImageCropper.copyImageToDirectory(this,
						photoFile);
				if (StringHelper.isNotEmpty(filePath)) {
					Intent toCut = ImageCropper
							.createCropIntentFromPath(filePath, 150, 150);
					startActivityForResult(toCut, REQUEST_CUT);
				}
			}
			break;

		case SINGE_ALBUM_REQUEST:
			if (data != null) {
				Bitmap bt = null;
				ArrayList<String> status = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");
				if (status != null) {
					// Only the last path's bitmap survives the loop; each path is decoded against
					// bounds of 400 by 600 dp converted to pixels.
					for (String str : status) {
						bt = BitmapUtils.decodeFileSampled(str,
								DimensionUtils.dpToPx(getResources(), 400),
								DimensionUtils.dpToPx(getResources(), 600));
					}
				}
				// The bitmap is inserted into the media store so the cropper is given a content
				// Uri rather than a file path. With no bitmap the store gives no Uri, and the
				// failed parse is caught like a failed crop intent.
				try {
					Uri imageUri = Uri.parse(MediaStore.Images.Media
							.insertImage(getContentResolver(), bt, null, null));
					Intent toCut = ImageCropper.createCropIntentFromUri(
							this, imageUri, 150, 150);
					startActivityForResult(toCut, REQUEST_CUT);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;

		case REQUEST_CUT: // 剪切
			if (data != null) {
				try {
					// 获取裁剪后的图片
					headBitmap = (Bitmap) data.getExtras().getParcelable(
							"data");
					// The file name is fixed, so each new avatar replaces the previous one on
					// disk.
					filePath = DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE)
							+ File.separator + "pselfheader" + ".jpg";
					os = new FileOutputStream(filePath);
					// A failed compress is turned into an exception so the user sees the same
					// failure toast as for any other error here.
					if (!headBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os))
						throw new IOException("avatar not written");

					// The dialog stays up until handleMessage dismisses it on the upload reply.
					dialog = new LoadingDialog(this, "正在上传头像...");
					dialog.show();
					dialog.setCancelable(false);
					AvatarRequests head = new AvatarRequests(this,
							handler);
					head.uploadAvatar(filePath);
				} catch (Exception localException) {
					localException.printStackTrace();
					if (dialog != null)
						dialog.dismiss();
					Toast.makeText(this, "头像上传失败", Toast.LENGTH_SHORT).show();
				} finally {
					try {
						os.flush();
						os.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btnTakePhoto:
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The capture file gets a random name in the image directory, is handed to the camera
			// as EXTRA_OUTPUT, and is kept in photoFile for the result.
			photoFile = new File(
					DirectoryManager
							.getDirectory(DirectoryManager.DIR.IMAGE),
					StringHelper
							.createRandomId() + ".jpg");
			intent.putExtra(
					MediaStore.EXTRA_VIDEO_QUALITY,
					1);
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photoFile));
			startActivityForResult(intent,
					CAMERA_REQUEST);
			break;

		case R.id.btnSelectImage:
			Intent pickIntent = new Intent(
					this,
					SignleAlbumActivity.class);
			Bundle bundle = new Bundle();

			// Sent under the same "dataList" key that the album result is read from.
			bundle.putStringArrayList(
					"dataList",
					filterDefaultImages(imageList));
			pickIntent.putExtras(bundle);
			startActivityForResult(pickIntent,
					SINGE_ALBUM_REQUEST);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecthead_choice);
		imageList.add("camera_default");
		setupClickListeners();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity rather than a button closes the chooser.
		finish();
		return true;
	}
	
}
