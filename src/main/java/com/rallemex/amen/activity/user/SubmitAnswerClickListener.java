/*
 * Submits the chosen answer once the user confirms. It closes the prompt and shows a
 * non-cancelable loading dialog stored on the activity. It then sends the activity's level, the
 * question's id and the option's value through a new LevelRequests built with the application and
 * the activity's handler.
 */
package com.rallemex.amen.activity.user;

import android.view.View;

import com.rallemex.amen.R;
import com.rallemex.amen.request.LevelRequests;
import com.rallemex.amen.view.dialog.LoadingDialog;
import com.rallemex.amen.view.dialog.SureDialog;

class SubmitAnswerClickListener implements View.OnClickListener{
	SubmitAnswerClickListener(QuestionItemClickListener listener, SureDialog dialog, int position) {
		this.listener = listener;
		this.dialog = dialog;
		this.position = position;
	}

	final QuestionItemClickListener listener;
	final SureDialog dialog;
	final int position;
	public void onClick(View v) {
		dialog.dismiss();
		listener.activity.dialog = new LoadingDialog(listener.activity, listener.activity.getString(R.string.loading));
		listener.activity.dialog.show();
		listener.activity.dialog.setCancelable(false);
		// 请求
		int optionValue = Integer.parseInt(listener.activity.optionTable[position][0]);
		LevelRequests levelService = new LevelRequests(listener.activity.getApplication(), listener.activity.handler);
		levelService.answerQuestion(listener.activity.level, listener.activity.question.getQuestionId(), optionValue);
	}
	
}
