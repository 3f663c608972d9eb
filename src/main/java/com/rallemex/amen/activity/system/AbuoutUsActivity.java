/*
 * Shows a title bar with a back button and one line made of the app name and the installed version
 * name, which is read from the package manager.
 */
package com.rallemex.amen.activity.system;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.injection.ControlInjection;

/**
 * 关于我们: the app name and its version.
 */
public class AbuoutUsActivity extends BaseActivity {

	@ControlInjection(R.id.top_left)
	private TextView leftButton;

	@ControlInjection(R.id.top_name)
	private TextView titleView;

	@ControlInjection(R.id.versionTV)
	private TextView versionView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView fills the @ControlInjection fields, so the views below can only be used
		// after it.
		setContentView(R.layout.activity_about_us);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		titleView.setText("关于我们");
		// If the package lookup fails, the version stays empty and the line shows only the app
		// name and a trailing space.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		versionView.setText(getString(R.string.app_name) + " " + version);
	}
}
