/*
 * Two-button confirm dialog in the WinDialog style. The constructor finds the title, content,
 * sure, cancel, checkbox and line views, and wires only the cancel button to dismiss through
 * SureDialogClickListener. The sure button gets no listener here. Its action, and the checkbox and
 * line, are left to whoever holds the public fields or getters.
 */
package com.rallemex.amen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.util.StringHelper;

public class SureDialog extends Dialog {
	private TextView titleView;
	private TextView contentView;
	public TextView sureView;
	public TextView cancelView;
	public CheckBox checkBox;
	public View lineView;

	public SureDialog(Context context) {
		super(context, R.style.WinDialog);
		setContentView(R.layout.view_dialog_sure);
		titleView = (TextView) findViewById(R.id.titleTV);
		contentView = (TextView) findViewById(R.id.contentTV);
		sureView = (TextView) findViewById(R.id.sureTV);
		cancelView = (TextView) findViewById(R.id.cancelTV);
		checkBox = (CheckBox) findViewById(R.id.isChexkBox);
		lineView = findViewById(R.id.line_layout);
		cancelView.setOnClickListener(new SureDialogClickListener(this));
	}

	public TextView getSureView() {
		return sureView;
	}

	public void showPrompt(String title, String content) {
		// An empty title keeps the previous title text and visibility; content is always set and
		// made visible.
		if (!StringHelper.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		contentView.setText(content);
		contentView.setVisibility(View.VISIBLE);
	}

	public TextView getCancelView() {
		return cancelView;
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public View getLineView() {
		return lineView;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void show() {
		super.show();
	}
}
