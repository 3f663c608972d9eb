package com.rallemex.amen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.PromptDialog;

import java.lang.reflect.Field;

/**
 * Base of the app's activities. Gives each screen a handler that reports to handleMessage, the
 * loading and prompt dialogs, the image loader, and fills each @ControlInjection field with its
 * view once the content view is set.
 */
public class BaseActivity extends Activity implements View.OnClickListener, Handler.Callback {

	/** 请求结果回调到 handleMessage */
	public Handler handler = new Handler(this);
	/** 加载中对话框 */
	public LoadingDialog dialog;
	/** 提示对话框 */
	public PromptDialog loadingDialog;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = new PromptDialog(this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		injectViews();
	}

	/**
	 * 根据 @ControlInjection 注解为控件字段赋值
	 */
	private void injectViews() {
		for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ControlInjection injection = field.getAnnotation(ControlInjection.class);
				if (injection == null)
					continue;
				try {
					field.setAccessible(true);
					field.set(this, findViewById(injection.value()));
				} catch (Exception e) {
					Logger.error("view injection failure: " + field.getName(), e);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onClick(View v) {
	}
}
