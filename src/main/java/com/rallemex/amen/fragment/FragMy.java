/*
 * Shows the signed-in user's profile (avatar, name, sex, city, faith level and signature) and
 * handles edits to it. onCreate loads currentUser from UserDao by the session's user id.
 * onCreateView inflates the layout once, binds the views and fills them, then reuses that root
 * view on later calls. Clicks start editor activities, and onActivityResult writes the values they
 * return into currentUser and the matching views. A new avatar goes from capture or pick, to crop,
 * to a saved JPEG, to an upload through AvatarRequests, whose Handler replies land in
 * handleMessage.
 */
package com.rallemex.amen.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.base.InputListActivity;
import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.activity.system.PhotoViewActivity;
import com.rallemex.amen.activity.system.SelectHeadActivity;
import com.rallemex.amen.activity.user.FaithLevelInputListActivity;
import com.rallemex.amen.activity.user.FaithSignatureInputActivity;
import com.rallemex.amen.activity.user.SettingsActivity;
import com.rallemex.amen.appmanager.DirectoryManager;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.enums.FaithLevel;
import com.rallemex.amen.entity.enums.UserSex;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.store.UserDao;
import com.rallemex.amen.util.BitmapUtils;
import com.rallemex.amen.util.DimensionUtils;
import com.rallemex.amen.util.ImageCropper;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.UserInfoItemView;
import com.rallemex.amen.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 我的界面<br/>
 */
public class FragMy extends Fragment implements Handler.Callback, View.OnClickListener {
	/*** 顶部导航条 **/
	/* 顶部用户名称 */
	private TextView topNameView;
	/* 顶部右边按钮 */
	private TextView topRightView;

	/*** 用户详细信息 ***/
	/* 用户头像 */
	private RelativeLayout userHeaderLayout;
	private ImageView userHeaderImage;
	/* 名字 */
	private UserInfoItemView nameItem;
	/* 性别 */
	private UserInfoItemView sexItem;
	/* 城市/区域 */
	private TextView areaText;
	/* 信仰等级 */
	private UserInfoItemView faithItem;
	/* 信仰宣言 */
	private TextView faithSignatureText;
	private LinearLayout faithSignatureLayout;

	private UserDao userDataSource;
	private User currentUser;

	/** 加载动画 */
	private LoadingDialog loadingDialog;
	/** 线程管理器 */
	private Handler handler;

	/**
	 * Path of the image being processed: the copy of the captured file in the capture step (1014),
	 * then the fixed pselfheader.jpg in the image directory in the crop step (1016).
	 */
	private String headPath;// 图片路径
	 
	private View rootView;
	private ImageLoader imageLoader;
	/**
	 * Latest avatar URL from an upload reply or the head picker. It starts empty, and the photo
	 * viewer falls back to currentUser's URL while it is empty.
	 */
	private String headUrl = "";
	private ArrayList<String> tags = new ArrayList<String>();
	private File cropFile = null;
	/**
	 * Cropped bitmap taken from the crop activity's "data" extra and written to headPath before
	 * the upload.
	 */
	Bitmap avatarBitmap = null;

	/**
	 * 更新用户信息
	 */
	private void updateUserInfo() {
		topNameView.setText(getString(R.string.main_my));
		topRightView.setBackgroundResource(R.mipmap.setting);
		topRightView.setVisibility(View.VISIBLE);

		// 重置UserInfoItemView
		nameItem.setLabelAndContent(getString(R.string.name_label), "");
		sexItem.setLabelAndContent(getString(R.string.sex_label), "");
		faithItem.setLabelAndContent(getString(R.string.faith_label), "");

		// The three items were cleared above, so with no user they show only their labels; the
		// area and signature views are left untouched in that case.
		if (currentUser != null) {
			imageLoader.displayImage(currentUser.getHeadUrl(), userHeaderImage,
					ImageOptions.getHeadOptions());
			nameItem.setLabelAndContent(getString(R.string.name_label),currentUser.getNoteName());
			sexItem.setLabelAndContent(getString(R.string.sex_label), currentUser.getSex());
			areaText.setText(currentUser.getCity());
			// The stored numeric level is mapped through FaithLevel.parse to its display message.
			faithItem.setLabelAndContent(getString(R.string.faith_label),FaithLevel.parse(currentUser.getLevel()).getMsg());
			// An empty signature hides the text view rather than showing a blank line; the same
			// rule applies when the signature editor returns.
			if(StringHelper.isNotEmpty(currentUser.getSigna())){
				 faithSignatureText.setText(currentUser.getSigna());
				 faithSignatureText.setVisibility(View.VISIBLE);
			 }else{
				 faithSignatureText.setVisibility(View.GONE);
			 }
		}
	}

	/**
	 * 绑定控件
	 * 
	 * @param view
	 */
	private void bindViews(View view) {
		topNameView = (TextView) view.findViewById(R.id.top_name);
		topRightView = (TextView) view.findViewById(R.id.top_right);

		userHeaderLayout = (RelativeLayout) view
				.findViewById(R.id.layout_user_header);
		userHeaderImage = (ImageView) view.findViewById(R.id.user_img_header);
		nameItem = (UserInfoItemView) view.findViewById(R.id.nameUIIV);
		sexItem = (UserInfoItemView) view.findViewById(R.id.sexUIIV);
		areaText = (TextView) view.findViewById(R.id.areaUIIV);
		faithItem = (UserInfoItemView) view.findViewById(R.id.faithUIIV);
		faithSignatureText = (TextView) view.findViewById(R.id.faithSignature);
		faithSignatureLayout = (LinearLayout) view
				.findViewById(R.id.faithSignatureUIIV);

		// The fragment handles all eight clickable views itself, and onClick dispatches on the
		// view id.
		topRightView.setOnClickListener(this);
		userHeaderLayout.setOnClickListener(this);
		userHeaderImage.setOnClickListener(this);
		nameItem.setOnClickListener(this);
		sexItem.setOnClickListener(this);
		areaText.setOnClickListener(this);
		faithItem.setOnClickListener(this);
		faithSignatureLayout.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message closes the loading dialog, including codes that no case below handles.
		if (loadingDialog != null)
			loadingDialog.dismiss();

		switch (msg.what) {
		// Code 500 carries an error text in the "message" extra, which is shown as a toast.
		case 500:
			Toast.makeText(getActivity(), msg.getData().getString("message"),
					Toast.LENGTH_SHORT).show();
			break;
		case 1115:
			// On success the new URL is kept in headUrl, for the photo viewer, and in currentUser
			// before the image is redrawn.
			headUrl = msg.getData().getString("headUrl");
			currentUser.setHeadUrl(headUrl);
			imageLoader
					.displayImage(headUrl, userHeaderImage, ImageOptions.getHeadOptions());
			break;
		case 1116:
			Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_SHORT).show();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code set by the editor activity decides which field changed. Each case reads
		// its value from the result extras, so a result with one of these codes must carry extras.
		switch (resultCode) {
		case 1010:
			String changeName = data.getExtras().getString("name");
			currentUser.setNickname(changeName);
			nameItem.setContent(changeName);
			break;
		case 1011:
			String userSex = data.getExtras().getString("sexStr");
			// The sex text returned by the list is turned back into the stored code with
			// UserSex.parseByMsg, and the item then shows currentUser.getSex().
			currentUser.setSex(UserSex.parseByMsg(userSex).getResultCode());
			sexItem.setContent(currentUser.getSex());
			break;
		case 1012:
			int level = data.getExtras().getInt("level");
			currentUser.setLevel(level);
			faithItem.setContent(FaithLevel.parse(level)
					.getMsg());
			break;
		case 1013:
			String faithSignature = data.getExtras().getString(
					"faithSignature");
			currentUser.setSigna(faithSignature);

			if (StringHelper.isNotEmpty(faithSignature)) {
				faithSignatureText.setText(faithSignature);
				faithSignatureText.setVisibility(View.VISIBLE);
			} else {
				faithSignatureText.setVisibility(View.GONE);
			}
			break;
		case 1019:
			headUrl = data.getExtras().getString("headUrl");
			currentUser.setHeadUrl(headUrl);
			imageLoader.displayImage(headUrl, userHeaderImage,
					ImageOptions.getHeadOptions());
			break;
		}

		// The request code is checked apart from the result code, so one result can both update a
		// field above and drive an avatar step here.
		switch (requestCode) {
		case 1014:
			// Capture step: the captured file is copied into the app's image directory. If that
			// yields a path, it goes to the crop activity with a 150x150 output (300 / 2), and its
			// result comes back as 1016.
			if (cropFile != null) {  
				headPath = ImageCropper.copyImageToDirectory(
						getActivity(), cropFile);

				if (StringHelper.isNotEmpty(headPath)) {
					Intent intent = ImageCropper.createCropIntentFromPath(
							headPath, 300 / 2, 300 / 2);
					startActivityForResult(intent,
							1016);
				}
			}
			break;
		case 1015:
			if (data != null) {
				@SuppressWarnings("unchecked") 
				ArrayList<String> imageSelected = (ArrayList<String>) data
						.getExtras().getSerializable("dataList");

				// Each selected path is decoded with sampling bounded by 400x600 dp converted to
				// pixels, and smallBit ends up holding the image decoded last.
				Bitmap smallBit = null;
				if (imageSelected != null) {
					for (String id : imageSelected) {
						smallBit = BitmapUtils.decodeFileSampled(id,
								DimensionUtils.dpToPx(getResources(), 400),
								DimensionUtils.dpToPx(getResources(), 600));
					}
				}

				// The bitmap is inserted into the media store to get a content URI for the crop
				// intent; a failure to build or start the crop is only logged.
				String path = MediaStore.Images.Media.insertImage(
						getActivity().getContentResolver(), smallBit, null,
						null);
				Uri uri = Uri.parse(path);
				Intent intent;
				try {
					intent = ImageCropper.createCropIntentFromUri(
							getActivity(), uri, 300 / 2, 300 / 2);
					startActivityForResult(intent,
							1016);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 1016:
			if (data != null) {
				FileOutputStream outputStream = null;
				try {
					// The bitmap arrives inline under "data" and is written as JPEG at quality
					// 100. A false return from compress is turned into an IOException, so the
					// failure toast appears.
					avatarBitmap = data.getExtras().getParcelable("data");

					headPath = DirectoryManager.getDirectory(DirectoryManager.DIR.IMAGE) + File.separator+ "pselfheader.jpg";

					outputStream = new FileOutputStream(headPath);
					if (!avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream))
						throw new IOException("avatar not written");
					// The dialog cannot be cancelled and stays open until handleMessage gets the
					// upload's reply through this.handler.
					loadingDialog = new LoadingDialog(getActivity(),"正在上传头像...");
					loadingDialog.show();
					loadingDialog.setCancelable(false);
					AvatarRequests requests = new AvatarRequests(getActivity(), this.handler);
					requests.uploadAvatar(headPath);
				} catch (Exception e) {
					e.printStackTrace();
					if (loadingDialog != null)
						loadingDialog.dismiss();
					Toast.makeText(getActivity(), "头像上传失败", Toast.LENGTH_SHORT).show();
				} finally {
					// Flush and close are tried in every case, and their errors are only logged.
					try {
						outputStream.flush();
						outputStream.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Edits are started with request code 0, so onActivityResult tells their results apart by
		// result code.
		switch (v.getId()) { 
		case R.id.top_right:
			Intent settingIntent = new Intent(getActivity(),
					SettingsActivity.class);
			startActivity(settingIntent);
			break;

		case R.id.layout_user_header:
			Intent headIntent = IntentManager.createIntent(getActivity(),
					SelectHeadActivity.class);
			startActivityForResult(headIntent, 0);

			break;

		case R.id.user_img_header:
			Intent photoIntent = IntentManager.createIntent(getActivity(),
					PhotoViewActivity.class);
			// Uses the URL from the latest upload or pick, and before any of these the one stored
			// on currentUser.
			String avatar = StringHelper.isNotEmpty(headUrl) ? headUrl : currentUser.getHeadUrl();
			photoIntent.putExtra("imagePath", avatar);
			photoIntent.putExtra("imageType", "head");
			v.getContext().startActivity(photoIntent);
			// The zoom animation replaces the default transition into the photo viewer.
			getActivity().overridePendingTransition(R.anim.magnify_fade_in,R.anim.magnify_fade_out);
			break;

		case R.id.nameUIIV:
			Intent changeNameIntent = new Intent(getActivity(),
					InputSingleLineActivity.class);
			// The name and sex editors share input activities; activityType (2 here, 1 for sex) is
			// passed as is, together with the whole currentUser and autoCommit true.
			changeNameIntent.putExtra("activityType", 2);
			changeNameIntent.putExtra("user", currentUser);
			changeNameIntent.putExtra("autoCommit", true);
			startActivityForResult(changeNameIntent, 0);
			break;
		case R.id.sexUIIV:
			Intent sexIntent = new Intent(getActivity(),
					InputListActivity.class);
			sexIntent.putExtra("activityType", 1);
			sexIntent.putExtra("user", currentUser);
			sexIntent.putExtra("autoCommit", true);
			startActivityForResult(sexIntent, 0);
			break;
		case R.id.faithUIIV:
			Intent changeFaithIntent = new Intent(getActivity(),
					FaithLevelInputListActivity.class);
			changeFaithIntent.putExtra("level", currentUser.getLevel());
			startActivityForResult(changeFaithIntent, 0);
			
			break;
		case R.id.faithSignatureUIIV:
			Intent changeFaithSignatureIntent = new Intent(getActivity(),
					FaithSignatureInputActivity.class);
			changeFaithSignatureIntent.putExtra("user", currentUser);
			changeFaithSignatureIntent.putExtra("autoCommit", true);
			startActivityForResult(changeFaithSignatureIntent, 0);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Handler is created in onCreate on the main thread with this fragment as its
		// callback, so upload replies run handleMessage on the UI thread.
		handler = new Handler(this);
		userDataSource = new com.rallemex.amen.store.dao.UserDao();
		 
		imageLoader = ImageLoader.getInstance();

		// currentUser is read only here; later edits change this object directly and update the
		// views one field at a time.
		currentUser = userDataSource.findUser(UserSession.getInstance().getUserId()); 
		tags.add("camera_default");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On a later call the cached rootView is detached from its old parent so it can be added
		// again. Binding and updateUserInfo run only on the first inflate.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frag_my, null);
			// 绑定控件
			bindViews(rootView);
			// 更新用户信息
			updateUserInfo();
		}
		return rootView;
	}
}
