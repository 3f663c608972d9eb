/*
 * Confirms a comment deletion. It removes the comment's row from the layout at once, calls
 * deleteComment on the view's RecordRequests with the chapter, section and comment id, and then
 * dismisses the dialog. The row is gone before the request's outcome is known.
 */
package com.rallemex.amen.view;

import android.view.View;

import com.rallemex.amen.view.dialog.SureDialog;

class ConfirmDeleteClickListener implements View.OnClickListener {
    final DeleteCommentClickListener deleteListener;
    final SureDialog dialog;

    ConfirmDeleteClickListener(DeleteCommentClickListener deleteListener, SureDialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        deleteListener.view.commentsLayout.removeView(deleteListener.textView);
        deleteListener.view.discussActions.deleteComment(deleteListener.view.discuss.getChapterId(),
                deleteListener.view.discuss.getSectionId(), deleteListener.messageId);
        dialog.dismiss();
    }
}
