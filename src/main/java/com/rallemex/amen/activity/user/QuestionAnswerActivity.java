/*
 * Shows one question from the launching intent, with its title in a text view and its options in a
 * list. Option ids and texts are copied into optionTable for the adapter, and a tap is handled by
 * QuestionItemClickListener. handleMessage closes the page on every result it handles; on success
 * it first returns the level from the intent with result code 1017.
 */
package com.rallemex.amen.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.entity.net.response.QuestionGetInfo;
import com.rallemex.amen.injection.ControlInjection;

/**
 * 提问答题页面
 */

public class QuestionAnswerActivity extends BaseActivity {

	@ControlInjection(R.id.titleTV)
	private TextView titleText;

	@ControlInjection(R.id.answerItemLV)
	private ListView answerListView;

	/**
	 * Taken from the "level" extra, defaulting to 1 when absent, and passed back unchanged on
	 * success.
	 */
	int level;
	QuestionGetInfo.Question question;
	/**
	 * One row per option: column 0 is the item id as text, column 1 the option text.
	 */
	String[][] optionTable;

	/**
	 * Created at field initialisation, before onCreate runs; it receives the activity itself.
	 */
	BaseAdapter adapter = new QuestionAnswerAdapter(this);

	/**
	 * 初始化数据
	 */
	private void initView() {
		titleText.setText(question.getTitle());

		for (int i = 0; i < question.getItems().size(); i++) {
			optionTable[i][0] = String.valueOf(question.getItems().get(i)
					.getItemId());
			optionTable[i][1] = question.getItems().get(i).getOption();
		}
		answerListView.setAdapter(adapter);
		answerListView.setOnItemClickListener(new QuestionItemClickListener(
				this));
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (dialog != null) {
			dialog.dismiss();
		}
		switch (msg.what) {
		// 提示并关闭当前页面
		case 500:
			Toast.makeText(getApplicationContext(),
					msg.getData().getString("message"),
					Toast.LENGTH_LONG).show();
			finish();
			break;
		// 未知错误
		case 9999:
			Toast.makeText(getApplicationContext(),
					getString(R.string.unknown_error), Toast.LENGTH_LONG)
					.show();
			finish();
			break;
		// 答题失败
		case 1162:
			int code = msg.getData().getInt(
					"code");
			String errorMessage = msg.getData().getString(
					"message");
			Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
			finish();
			break;
		// 答题成功，返回等级
		case 1161:
			Intent intent = new Intent();
			intent.putExtra("level", level);
			// The caller receives result code 1017 with the "level" extra.
			setResult(1017, intent);
			finish();
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_answer);
		level = this.getIntent().getIntExtra("level", 1);
		question = (QuestionGetInfo.Question) this.getIntent()
				.getSerializableExtra("question");
		// Must be allocated before initView, which writes one row per question item.
		optionTable = new String[question.getItems().size()][2];
		initView();
	}

}
