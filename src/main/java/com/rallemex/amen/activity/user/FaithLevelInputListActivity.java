/*
 * Lets the user pick a faith level from three labels and hands the chosen level back to its caller
 * with result code 1012 and extra "level". Rows come from FaithLevelListAdapter and clicks go to
 * FaithLevelItemClickListener, and both are given this activity. Handler message 1157 opens
 * QuestionAnswerActivity with a level and a question. Message 1159 returns a level directly. Codes
 * 1158, 9999 and 500 show an error prompt. When QuestionAnswerActivity comes back with result
 * 1017, the level it reports is returned the same way.
 */
package com.rallemex.amen.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.entity.enums.FaithLevel;
import com.rallemex.amen.entity.net.response.QuestionGetInfo;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class FaithLevelInputListActivity  extends BaseActivity {

	/**
	 * Starts from the intent's "level" extra (1 if absent). It is overwritten by message 1159 or
	 * by a 1017 question result just before being returned.
	 */
	int level;
	
	@ControlInjection(R.id.top_left)
	private TextView leftButton;
	
	@ControlInjection(R.id.top_name)
	private TextView titleView;

	@ControlInjection(R.id.listView)
	private ListView listView;
	
	
	/**
	 * Filled by setupViews by appending three FaithLevel messages in a fixed order, so calling
	 * setupViews a second time would list each label twice.
	 */
	List<String> levelLabels = new ArrayList<String>();
	
	class ViewHolder {
        TextView contentView;
        ImageView checkView;
    }
	
	ViewHolder holder;
    /**
     * Built when the activity object is constructed, before onCreate runs, but only attached to
     * the list in setupViews, after the labels are added.
     */
    BaseAdapter adapter = new FaithLevelListAdapter(this);
	
	private void setupViews() {
		
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.faith_label));
		
		levelLabels.add(FaithLevel.XINZHU_YISHOUXI.getMsg());
		levelLabels.add(FaithLevel.XINZHU_WEISHOUXI.getMsg());
		levelLabels.add(FaithLevel.MUDAOYOU_WEIXINZHU.getMsg());
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new FaithLevelItemClickListener(this));
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		
		if (dialog != null)
			dialog.dismiss();
		
		// A new PromptDialog is made when none exists or the current one is still showing, so a
		// prompt never reuses a dialog that is on screen.
		if (loadingDialog == null || loadingDialog.isShowing()) {
			loadingDialog = new PromptDialog(this);
		}
		
		switch (msg.what) {
		
			case 1157: {
				// This local level shadows the field, so opening the question screen leaves the
				// field unchanged.
				int level = msg.getData().getInt("level");
				QuestionGetInfo.Question mQuestion = (QuestionGetInfo.Question) msg.getData().getSerializable("question");
				
				Intent questionIntent = new Intent(this, QuestionAnswerActivity.class);
				questionIntent.putExtra("level", level);
				questionIntent.putExtra("question", mQuestion);
				// Request code 0; the answer is handled by result code alone in onActivityResult.
				startActivityForResult(questionIntent, 0);
				break;
			}
			
			case 1158: {
				int code = msg.getData().getInt("code");
				String message = msg.getData().getString("message");
				loadingDialog.showPrompt(getString(R.string.question_get_failure), message);
				loadingDialog.show();
				break;
			}
			
			case 9999: {
				loadingDialog.showPrompt(getString(R.string.question_get_error),
						getString(R.string.unknown_error));
				loadingDialog.show();
				break;
			}
			
			case 1159: {
				level = msg.getData().getInt("level");
				
				Intent intent = new Intent();
				intent.putExtra("level", level);
				setResult(1012, intent);
				finish();
				break;
			}
			
			case 500: {
				loadingDialog.showPrompt(getString(R.string.question_get_error),
						msg.getData().getString("message"));
				loadingDialog.show();
				break;
			} 
			
		}
		return false;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1017 acts. Any other result, including a cancel, leaves this list open.
		// A missing extra gives level 1.
		switch (resultCode) {
		
		case 1017:
			level = data.getIntExtra("level", 1);
			
			Intent intent = new Intent();
			intent.putExtra("level", level);
			setResult(1012, intent);
			finish();
			break;
		
		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.top_left:
				finish();
				break;
		
			default:
				break;
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_input_list);
		
		level = getIntent().getIntExtra("level", 1);
		
		setupViews();
		
	}
	
}
