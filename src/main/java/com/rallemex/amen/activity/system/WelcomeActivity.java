/*
 * Splash screen. On the very first start, onCreate clears the image loader's caches; it then runs
 * app initialization on every launch. Next, showWelcome posts a WelcomeJumpTask to the handler and
 * loads the welcome data. Without data it goes straight to LoginActivity; with data it shows the
 * welcome image and hands the login intent to WelcomeImageListener.
 */
package com.rallemex.amen.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.activity.user.LoginActivity;
import com.rallemex.amen.entity.WelcomeData;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.request.WelcomeRequests;
import com.rallemex.amen.util.AppInitializer;
import com.rallemex.amen.util.ImageOptions;
import com.rallemex.amen.util.Logger;
import com.rallemex.amen.util.UserSession;

public class WelcomeActivity extends BaseActivity {

	@ControlInjection(R.id.bgIV)
	private ImageView bgImageView;
	
	WelcomeRequests welcomeDataLoader;

	private void showWelcome() {
		welcomeDataLoader = new WelcomeRequests(getApplication(),
				handler);
		handler.post(new WelcomeJumpTask(this));
		WelcomeData data = welcomeDataLoader.loadWelcomeData();
		Intent toMain = new Intent(this, LoginActivity.class);
		if (data == null) {
			Logger.d("display wlecome data failure: data is null");
			startActivity(toMain);
			finish();
		} else {
			imageLoader.displayImage(data.getImageUrl(),
					bgImageView, ImageOptions.welcomeOptions(),
					new WelcomeImageListener(this, toMain, data));
		}
	}

	private void cleanOldCacheIfFirstStart() {
		// Catching Throwable means a failed cleanup still marks the first start as done, so the
		// clear is tried only once.
		if (UserSession.getInstance().isFirstStart()) {
			Logger.d("amen first start, clean old cache start");
			try {
				imageLoader.clearMemoryCache();
				imageLoader.clearDiskCache();
				Logger.d("amen first start, clean old cache end");
			} catch (Throwable th) {
				Logger.error("amen first start, clean old cache error", th);
			}
			UserSession.getInstance().markFirstStartDone();
		}
		// 系统初始化
		new AppInitializer().init(getApplicationContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		cleanOldCacheIfFirstStart();
		showWelcome();
	}
	
}
