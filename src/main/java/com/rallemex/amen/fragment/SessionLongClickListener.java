/*
 * Long-press handler for the session list. It shows a confirmation dialog and wires the dialog's
 * confirm button to a DeleteSessionClickListener for the pressed session.
 */
package com.rallemex.amen.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.view.dialog.SureDialog;

class SessionLongClickListener implements AdapterView.OnItemLongClickListener {

	final FragMessage message;

	SessionLongClickListener(FragMessage message) {
		this.message = message;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final Session session = (Session) parent.getAdapter().getItem(position);
		final SureDialog dialog = new SureDialog(message.getActivity());
		dialog.showPrompt("", "确定要删除此消息？");
		dialog.getSureView().setOnClickListener(new DeleteSessionClickListener(this, session, dialog));
		dialog.show();
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}

}
