/*
 * Two-button share chooser. The tag extra picks the pair: 0 or missing shows the QQ buttons, and 1
 * shows the Weixin buttons. Each button starts its entry activity with tag 1 or 2. Any click,
 * cancel included, closes the chooser, as does a touch outside the buttons.
 */
package com.rallemex.amen.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.wxapi.QQEntryActivity;
import com.rallemex.amen.wxapi.WXEntryActivity;

public class ShareChoiceActivity extends BaseActivity {

	@ControlInjection(R.id.btnQQFriend)
	private Button qqFriendButton;
	@ControlInjection(R.id.btnQQFriendCircle)
	private Button qqFriendCircleButton;
	@ControlInjection(R.id.btnWeixinFriend)
	private Button weixinFriendButton;
	@ControlInjection(R.id.btnWeixinFriendCircle)
	private Button weixinFriendCircleButton;
	@ControlInjection(R.id.btn_cancel)
	private Button cancelButton;
	@ControlInjection(R.id.viewQQ1)
	private View qqView1;
	@ControlInjection(R.id.viewQQ2)
	private View qqView2;
	@ControlInjection(R.id.viewWeixin1)
	private View weixinView1;
	@ControlInjection(R.id.viewWeixin2)
	private View weixinView2;
	
	private int shareTag;


	private void setupViews() {
		// Only the chosen pair and its divider views are made visible and given click handling;
		// tags other than 0 and 1 leave just the cancel button wired.
		if (shareTag == 0) {// QQ分享
			qqFriendButton.setVisibility(View.VISIBLE);
			qqFriendCircleButton.setVisibility(View.VISIBLE);
			qqView1.setVisibility(View.VISIBLE);
			qqView2.setVisibility(View.VISIBLE);
			qqFriendButton.setOnClickListener(this);
			weixinView2.setVisibility(View.VISIBLE);
			qqFriendCircleButton.setOnClickListener(this);
		}else if (1 == shareTag) {
			weixinFriendButton.setVisibility(View.VISIBLE);
			weixinFriendCircleButton.setVisibility(View.VISIBLE);
			weixinView1.setVisibility(View.VISIBLE);
			weixinView2.setVisibility(View.VISIBLE);
			weixinFriendButton.setOnClickListener(this);
			weixinFriendCircleButton.setOnClickListener(this);
		}

		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tag 1 and tag 2 choose between the entry activity's two targets, the same values
		// ShareActivity sends.
		case R.id.btnQQFriend: {
			Intent toQQEntry = new Intent(this, QQEntryActivity.class);
			toQQEntry.putExtra("tag", 1);
			startActivity(toQQEntry);
		}
			break;
		case R.id.btnQQFriendCircle: {
			Intent toQQEntry = new Intent(
					this,
					QQEntryActivity.class);
			toQQEntry.putExtra("tag", 2);
			startActivity(toQQEntry);
		}
			break;
		case R.id.btnWeixinFriend: {
			Intent toWeixinShare = new Intent(this, WXEntryActivity.class);
			toWeixinShare.putExtra("tag", 1);
			startActivity(toWeixinShare);
		}
			break;
		case R.id.btnWeixinFriendCircle: {
			Intent toWeixinShare = new Intent(this, WXEntryActivity.class);
			toWeixinShare.putExtra("tag", 2);
			startActivity(toWeixinShare);
		}
			// 继续执行取消分支
		case R.id.btn_cancel:
			finish();
			break;

		}
		// Reached after every branch, so even an unmatched view closes the chooser.
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_choice);
		// Defaults to 0, the QQ pair, when the extra is absent.
		shareTag = getIntent().getIntExtra("tag", 0);

		setupViews();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
}
