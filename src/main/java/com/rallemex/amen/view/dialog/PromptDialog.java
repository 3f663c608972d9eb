/*
 * A one-button prompt dialog in the WinDialog style: showPrompt fills title and content, and the
 * sure button dismisses it through PromptDialogClickListener.
 */
package com.rallemex.amen.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rallemex.amen.R;
import com.rallemex.amen.util.StringHelper;

public class PromptDialog extends Dialog {
	private TextView titleView;
	private TextView contentView;
	private TextView sureView;

	public PromptDialog(Context context) {
		super(context, R.style.WinDialog);
		setContentView(R.layout.view_dialog_prompt);
		titleView = (TextView) findViewById(R.id.titleTV);
		contentView = (TextView) findViewById(R.id.contentTV);
		sureView = (TextView)findViewById(R.id.sureTV);
		sureView.setOnClickListener(new PromptDialogClickListener(this));
	}

	public void showPrompt(String title, String content) {
		// An empty title leaves the title view as it was, with its previous text and visibility;
		// content is always set and shown.
		if (!StringHelper.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
		contentView.setText(content);
		contentView.setVisibility(View.VISIBLE);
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
