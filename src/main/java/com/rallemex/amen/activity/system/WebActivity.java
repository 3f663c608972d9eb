/*
 * In-app browser for a URL passed in the intent, titled with the activityName extra. Unless the
 * title matches one of two string resources, the top-right button and the bottom bar are shown,
 * and both open ShareActivity with shareType 3 and the newsId extra. The lifecycle methods forward
 * pause, resume and destroy to the WebView.
 */
package com.rallemex.amen.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.appmanager.IntentManager;
import com.rallemex.amen.injection.ControlInjection;

import java.lang.reflect.Method;

public class WebActivity extends BaseActivity {

	@ControlInjection(R.id.top_left)
	private TextView leftButton;
	@ControlInjection(R.id.top_right)
	private TextView rightButton;
	@ControlInjection(R.id.top_name)
	private TextView titleView;
	@ControlInjection(R.id.bottom_layout)
	private RelativeLayout bottomLayout;
	@ControlInjection(R.id.webView)
	private WebView webView;
	
	private String activityName;
	private String url;
	private String newsId;

	private void setupViews() {
		leftButton.setVisibility(View.VISIBLE);
		titleView.setText(activityName);
		leftButton.setOnClickListener(this);
		// Pages titled with either of these two string resources get no share button and no bottom
		// bar.
		if (!getResources().getString(R.string.heresy).equals(activityName)
				&& !getString(R.string.register_agreement_label2)
						.equals(activityName)) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setBackgroundResource(R.mipmap.news_top_share);
			bottomLayout.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
			bottomLayout.setOnClickListener(this);
		}

		// JavaScript, plugins and wide viewport are set before loading; the WebPageClient is
		// attached only after loadUrl is issued.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.setVisibility(View.VISIBLE);
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new WebPageClient(this));
	}

	@Override
	public void onClick(View v) {
		Intent shareInfoIntent;
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		case R.id.top_right:
			shareInfoIntent = IntentManager.createIntent(
					this,ShareActivity.class);
			// shareType 3 makes the share sheet show only its third-party rows.
			shareInfoIntent.putExtra("shareType", 3);
			shareInfoIntent.putExtra("newsId", newsId);
			startActivity(shareInfoIntent);
			break;
		// The bottom bar repeats the top-right share action.
		case R.id.bottom_layout:
			shareInfoIntent = IntentManager.createIntent(
					this, ShareActivity.class);
			shareInfoIntent.putExtra("shareType", 3);
			shareInfoIntent.putExtra("newsId", newsId);
			startActivity(shareInfoIntent);
			break;
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		activityName = getIntent().getStringExtra("activityName");
		url = getIntent().getStringExtra("url");
		newsId = getIntent().getStringExtra("newsId");
		
		setupViews();
	}
	
	@Override
	protected void onDestroy() {
		// Loading is stopped before the WebView is destroyed, and both happen before
		// super.onDestroy().
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Pausing reloads the page, then pauses the WebView directly and again through a
		// reflective lookup of its public onPause. A failed lookup or call is only logged.
		webView.reload();
		webView.onPause();
		try {
			Method method = webView.getClass().getMethod("onPause");
			method.invoke(webView);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Resume mirrors pause: a direct call, then the same reflective call, both before
		// super.onResume().
		webView.onResume();
		try {
			Method method = webView.getClass().getMethod("onResume");
			method.invoke(this.webView);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		super.onResume();
	}
	
}
