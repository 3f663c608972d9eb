/*
 * Handles a tap on an answer option. It opens a non-cancelable SureDialog warning that the answer
 * cannot be changed after submission, and wires its confirm button to submit the tapped position.
 */
package com.rallemex.amen.activity.user;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.view.dialog.SureDialog;

class QuestionItemClickListener implements AdapterView.OnItemClickListener{
	QuestionItemClickListener(QuestionAnswerActivity activity) {
		this.activity = activity;
	}
	final QuestionAnswerActivity activity;
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SureDialog dialog = new SureDialog(activity);
		dialog.showPrompt("", "答案提交后不可修改，如果答错，您需要很长时间后才能重新答题。确定提交？");
		dialog.getSureView().setOnClickListener(new SubmitAnswerClickListener(this, dialog, position));
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
}
