/*
 * Edits the current user's profile. Each row opens an input screen for result, and
 * onActivityResult copies the returned values into the in-memory User and the row. The submit
 * button then sends the whole User to the server. The head image can also be replaced through a
 * chain keyed by requestCode: 1014 handles a camera file and 1015 a gallery selection. Both start
 * a 150x150 crop under 1016, whose bitmap is saved as a JPEG and uploaded. handleMessage turns
 * server reply codes into prompts. Code 1113 (success) opens MainActivity, and 1115 installs the
 * uploaded head URL. The back key asks for confirmation instead of leaving directly.
 */
package com.rallemex.amen.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.MainActivity;
import com.rallemex.amen.activity.base.InputListActivity;
import com.rallemex.amen.activity.base.InputSingleLineActivity;
import com.rallemex.amen.activity.system.SelectHeadActivity;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.appmanager.DirectoryManager;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.entity.enums.FaithLevel;
import com.rallemex.amen.entity.enums.UserSex;
import com.rallemex.amen.entity.user.User;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.AvatarRequests;
import com.rallemex.amen.util.BitmapUtils;
import com.rallemex.amen.util.DimensionUtils;
import com.rallemex.amen.util.ImageCropper;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.StringHelper;
import com.rallemex.amen.view.UserInfoItemView;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;
import com.rallemex.amen.view.dialog.SureDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 用户信息完善页面
 */
public class UserInfoModifyActivity extends BaseActivity {
	/**
	 * 操作项：标题
	 */
	@ControlInjection(R.id.top_name)
	private TextView topName;

	/**
	 * 操作项：保存按钮
	 */
	@ControlInjection(R.id.top_right)
	private TextView topRight;

	/**
	 * 操作项：头像区域
	 */
	@ControlInjection(R.id.layout_user_header)
	private RelativeLayout headerLayout;

	/**
	 * 操作项：头像区域图标
	 */
	@ControlInjection(R.id.user_img_header)
	private ImageView headerImage;

	/**
	 * 操作项：姓名项目
	 */
	@ControlInjection(R.id.nameUIIV)
	private UserInfoItemView nameItem;

	/**
	 * 操作项：性别项目
	 */
	@ControlInjection(R.id.sexUIIV)
	private UserInfoItemView sexItem;

	/**
	 * 操作项：信仰程度
	 */
	@ControlInjection(R.id.faithUIIV)
	private UserInfoItemView faithItem;

	/**
	 * 操作项：信仰签名
	 */
	@ControlInjection(R.id.faithSignatureUIIV)
	private LinearLayout faithSignatureItem;

	/**
	 * 信仰签名显示控件
	 */
	@ControlInjection(R.id.faithSignature)
	private TextView faithSignatureText;

	/**
	 * 用户对象
	 */
	private User user;

	/**
	 *  拍照的图片文件
	 */
	private File imageFile = null;

	/**
	 * 图片来源列表
	 */
	private ArrayList<String> photoSources = new ArrayList<>();

	/**
	 * 获取的内容地址
	 */
	private String imagePath;


	/**
	 * 绑定用户对象
	 */
	private void bindUser(User user) {
		// Views are filled from the given user; later edits update both this object and the views
		// separately.
		imageLoader.displayImage(user.getHeadUrl(), headerImage,
				ImageOptions.headOptions());
		// 设置顶部标题
		topName.setText(UserInfoModifyActivity.this
				.getString(R.string.user_info));
		// 设置顶部提交按钮
		topRight.setText(UserInfoModifyActivity.this
				.getString(R.string.submit));
		topRight.setVisibility(View.VISIBLE);
		// 设置用户姓名
		nameItem.setLabelAndContent(UserInfoModifyActivity.this.getString(R.string.name_label), user.getNoteName());
		// 设置用户性别
		sexItem.setLabelAndContent(UserInfoModifyActivity.this.getString(R.string.sex_label), user.getSex());
		// 设置用户信仰
		faithItem.setLabelAndContent(UserInfoModifyActivity.this.getString(R.string.faith_label), FaithLevel.parse(user.getLevel()).getMsg());
		// 设置用户信仰签名
		if (StringHelper.isNotEmpty(user.getSigna())) {
			faithSignatureText.setText(user.getSigna());
			faithSignatureText.setVisibility(View.VISIBLE);
		} else {
			faithSignatureText.setVisibility(View.GONE);
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// 设置顶部提交按钮事件
		topRight.setOnClickListener(UserInfoModifyActivity.this);
		// 设置姓名更改监听器
		nameItem.setOnClickListener(UserInfoModifyActivity.this);
		// 设置性别更改监听器
		sexItem.setOnClickListener(UserInfoModifyActivity.this);
		// 设置信仰更改监听器
		faithItem.setOnClickListener(UserInfoModifyActivity.this);
		// 设置信仰签名更改监听器
		faithSignatureItem
				.setOnClickListener(UserInfoModifyActivity.this);
		// The header area opens the head picker; every control goes through onClick.
		headerLayout.setOnClickListener(UserInfoModifyActivity.this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any loading dialog is dismissed before the reply is handled.
		if (null != dialog) {
			dialog.dismiss();
		}

		// A fresh PromptDialog is made when none exists or one is still showing, so a visible
		// prompt is not replaced.
		if (null == loadingDialog || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}
		switch (msg.what) {
			case 9999:
				loadingDialog
						.showPrompt(
								UserInfoModifyActivity.this
										.getString(R.string.user_info_modify_error),
								getString(R.string.unknown_error));
				loadingDialog.show();
				break;
			case 500:
				String message = msg.getData().getString("message");
				loadingDialog
						.showPrompt(
								UserInfoModifyActivity.this
										.getString(R.string.user_info_modify_error),
								message);
				loadingDialog.show();
				break;
			case 1113:
				Toast.makeText(
						UserInfoModifyActivity.this.getApplicationContext(),
						UserInfoModifyActivity.this
								.getString(R.string.user_info_modify_success),
						Toast.LENGTH_LONG).show();
				
				// On success MainActivity is opened with isRunFriendAddContactsActivity set, and
				// this page finishes.
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("isRunFriendAddContactsActivity", true);
				startActivity(intent);
				finish();
				break;
			case 1114:
				// 获取错误代码
				msg.getData().getInt("code");
				message = msg.getData().getString("message");
				loadingDialog
						.showPrompt(
								UserInfoModifyActivity.this
										.getString(R.string.user_info_modify_failure),
								message);
				loadingDialog.show();
				break;
			case 1115:
				// 获取头像下载地址
				String headUrl = msg.getData().getString("headUrl");
				// Storing the uploaded URL on the user means the next submit sends the new head.
				user.setHeadUrl(headUrl);
				imageLoader.displayImage(headUrl, headerImage,
						ImageOptions.headOptions());
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Declared here for use by the crop case below.
		FileOutputStream stream;
		// Two switches run in turn: first on resultCode for values from the input screens, then on
		// requestCode for the image steps. The input screens are started with request code 0, so
		// the second switch ignores their results.
		switch (resultCode) {
			
			// 如果得到的昵称信息
			case 1010:
				// 保存得到的昵称信息
				String name = data.getExtras().getString("name");
				user.setNickname(name);
				nameItem.setContent(name);
				break;

			case 1011:
				// 保存得到的性别信息
				String sexStr = data.getExtras().getString("sexStr");
				// The returned sex label is converted to its stored code through
				// UserSex.parseByMsg, and the row shows the stored value.
				user.setSex(UserSex.parseByMsg(sexStr).getResultCode());
				sexItem.setContent(user.getSex());
				break;

			case 1012:
				// 保存得到的信仰程度
				int level = data.getExtras().getInt("level");
				// The level comes back as an int, and the row shows its label.
				user.setLevel(level);
				faithItem.setContent(FaithLevel.parse(level).getMsg());
				break;

			case 1013:
				// 保存得到的信仰签名
				String faithSignature = data.getExtras().getString(
						"faithSignature");
				user.setSigna(faithSignature);
				// 为了适应用户签名为空情况
				if (StringHelper.isNotEmpty(faithSignature)) {
					faithSignatureText.setText(faithSignature);
					faithSignatureText.setVisibility(View.VISIBLE);
				} else {
					faithSignatureText.setVisibility(View.GONE);
				}
				break;

			case 1019:
				// 获取得到的头像信息
				String headUrl = data.getExtras().getString("headUrl");
				// Code 1019 carries a head URL returned in the extras; it is stored on the user
				// and shown right away.
				user.setHeadUrl(headUrl);
				imageLoader.displayImage(headUrl, headerImage,
						ImageOptions.headOptions());
				break;

			default:
				break;
		}
		
		switch (requestCode) {

			// The camera step only proceeds when imageFile is set. The file is copied into the app
			// directory, and the crop starts only if the copy yields a non-empty path.
			case 1014:
				// 判断照片是否存在
				if (imageFile != null) {
					// 保存到制定目录
					imagePath = ImageCropper.copyImageToDirectory(this, imageFile);
					// 如果复制不为空、进行图片剪辑
					if(StringHelper.isNotEmpty(imagePath))
						startActivityForResult(ImageCropper.createCropIntentFromPath(imagePath,150,150),
								1016);
				}
				break;

			case 1015:
				// 从相册返回的数据
				if (data != null) {
					Bitmap bitmap;
					// 得到bitmap、用来展示
					ArrayList<String> dataList = (ArrayList<String>) data
							.getExtras().getSerializable("dataList");
					if (dataList != null) {
						bitmap = null;
						// Each selected path is decoded and sampled to about 400x600 dp, but each
						// pass overwrites bitmap. With three paths, only the third is cropped.
						for (String dataItem : dataList) {
							bitmap = BitmapUtils.decodeFileSampled(
									dataItem, DimensionUtils.dpToPx(getResources(), 400),
									DimensionUtils.dpToPx(getResources(), 600));
						}
					} else {
						bitmap = null;
					}
					// 获取这个图片的地址
					try {
						// The bitmap is inserted into the media store to get a Uri for the crop
						// intent. Any exception thrown here is printed and no crop starts.
						startActivityForResult(ImageCropper.createCropIntentFromUri(
								UserInfoModifyActivity.this,
								Uri.parse(MediaStore.Images.Media.insertImage(
										getContentResolver(), bitmap, null, null))
								,150,150),1016);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 1016:
				if (data != null) {
					// 获取data信息并保存
					Bitmap photo = data.getExtras().getParcelable("data");
					// 获取保存地点
					imagePath = DirectoryManager
							.getDirectory(DirectoryManager.DIR.IMAGE)
							+ File.separator + "pselfheader.jpg";
					stream = null;
					try {
						stream = new FileOutputStream(imagePath);
						// Written as JPEG at quality 100.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// If opening the stream failed, stream is still null; the resulting
						// exception is caught and printed here, and the upload below still runs.
						try {
							stream.flush();
							stream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					dialog = new LoadingDialog(
							UserInfoModifyActivity.this,
							getString(R.string.upload_loading));
					dialog.show();
					dialog.setCancelable(false);
					AvatarRequests request = new AvatarRequests(UserInfoModifyActivity.this.getApplication(), handler);
					// The dialog cannot be cancelled during the upload. handleMessage dismisses it
					// and handles the reply, with 1115 carrying the new URL.
					request.uploadAvatar(imagePath);
				}
				break;

			default:
				break;
		}
		

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_user_header:
			intent = IntentManager.createIntent(UserInfoModifyActivity.this, SelectHeadActivity.class);
			// Started with request code 0, so its result is handled only by the resultCode switch
			// (for example 1019).
			UserInfoModifyActivity.this.startActivityForResult(intent, 0);
			break;
		case R.id.nameUIIV:
			intent = new Intent(UserInfoModifyActivity.this,
					InputSingleLineActivity.class);
			// 输入姓名
			intent.putExtra("activityType", 2);
			intent.putExtra("user", user);
			// 非自动提交
			intent.putExtra("autoCommit", false);
			startActivityForResult(intent, 0);
			break;
		case R.id.sexUIIV:
			intent = new Intent(UserInfoModifyActivity.this,
					InputListActivity.class);
			// 性別选择列表
			intent.putExtra("activityType", 1);
			intent.putExtra("user", user);
			// 非自动提交
			intent.putExtra("autoCommit", false);
			startActivityForResult(intent, 0);
			break;
		case R.id.faithUIIV:
			intent = new Intent(UserInfoModifyActivity.this,
					FaithLevelInputListActivity.class);
			// The faith-level list receives the current level as an int.
			intent.putExtra("level", user.getLevel());
			startActivityForResult(intent, 0);
			break;
		case R.id.faithSignatureUIIV:
			intent = new Intent(UserInfoModifyActivity.this,
					FaithSignatureInputActivity.class);
			intent.putExtra("user", user);
			intent.putExtra("autoCommit", false);
			startActivityForResult(intent, 0);
			break;
		case R.id.top_right:
			// A non-empty head URL held in AppState overrides the user's head URL just before the
			// user is submitted.
			if(StringHelper.isNotEmpty(AppState.uploadedHeadUrl)){
				user.setHeadUrl(AppState.uploadedHeadUrl);
			}
			dialog = new LoadingDialog(
					UserInfoModifyActivity.this,
					UserInfoModifyActivity.this
							.getString(R.string.loading));
			dialog.show();
			// The dialog cannot be cancelled while the save runs. The reply is 1113 on success, or
			// 1114, 500 or 9999 otherwise.
			dialog.setCancelable(false);
			AvatarRequests request = new AvatarRequests(UserInfoModifyActivity.this, handler);
			request.modifyUserInfo(user);
			break;
		default:
			break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_modify);

		this.photoSources.add("camera_default");

		// 初始化页面数据
		user = (User) getIntent().getSerializableExtra("user");

		// 绑定原有事件监听器
		bindListeners();

		// 绑定数据
		bindUser(user);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			
			// The back key shows a confirm dialog, and the sure button runs an ExitClickListener
			// holding this activity and the dialog.
			final SureDialog dialog = new SureDialog(UserInfoModifyActivity.this);
			dialog.showPrompt("", "确定要退出程序？");
			dialog.getSureView().setOnClickListener(new ExitClickListener(UserInfoModifyActivity.this, dialog));
			dialog.show();
			// Returning true consumes the back key, so the activity is not closed by the default
			// handling.
			return true;
			
		}

		// All other keys get the default behaviour.
		return super.onKeyDown(keyCode, event);
	}

}
