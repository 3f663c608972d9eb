/*
 * Confirm-button handler for deleting one message session. It removes stored messages and the
 * session record, drops the session from the list adapter, sends a read-change broadcast and
 * closes the confirmation dialog. It reaches the stores and adapter through the FragMessage held
 * by the SessionLongClickListener that created it.
 */
package com.rallemex.amen.fragment;

import android.content.Intent;
import android.view.View;

import com.rallemex.amen.entity.enums.SessionType;
import com.rallemex.amen.entity.message.Session;
import com.rallemex.amen.util.UserSession;
import com.rallemex.amen.view.dialog.SureDialog;

class DeleteSessionClickListener implements android.view.View.OnClickListener {
	final Session session;
	final SureDialog dialog;
	final SessionLongClickListener parent;

	DeleteSessionClickListener(SessionLongClickListener sessionLongClickListener, Session session, SureDialog dialog) {
		this.parent = sessionLongClickListener;
		this.session = session;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Chat sessions call deleteChatMessages with the current user and target, group chats
		// delete stored messages, and other types leave messages alone.
		if (SessionType.CHAT.equals(session.getSessionType())) {
			parent.message.messageStore.deleteChatMessages(UserSession.getInstance().getUserId(), session.getTargetId());
		} else if (SessionType.GROUP_CHAT.equals(session.getSessionType())) {
			parent.message.messageStore.deleteGroupMessages(session.getTargetId());
		}
		// The session record is removed for every session type, keyed by target ID.
		parent.message.sessionStore.deleteSession(session.getTargetId());
		parent.message.adapter.removeSession(session);
		parent.message.getActivity().sendBroadcast(new Intent("wmgj.amen.action.meesage_read_change"));
		// The dialog closes only after every earlier step has run without throwing.
		dialog.dismiss();
	}
}
