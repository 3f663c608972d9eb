/*
 * Handles a tap on a comment's text. When the comment's del flag, stored here as mode, is 1, it
 * shows a SureDialog asking to confirm the deletion and wires the confirm button to
 * ConfirmDeleteClickListener, which reads this listener's view, textView and messageId. Any other
 * flag makes the tap do nothing.
 */
package com.rallemex.amen.view;

import android.view.View;
import android.widget.TextView;

import com.rallemex.amen.view.dialog.SureDialog;

class DeleteCommentClickListener implements View.OnClickListener {
    final BibleDiscussItemView.NameSpan span;
    final BibleDiscussItemView view;
    final int mode;
    final TextView textView;
    final long messageId;

    DeleteCommentClickListener(BibleDiscussItemView.NameSpan span, BibleDiscussItemView view, int mode,
            TextView textView, long messageId) {
        this.span = span;
        this.view = view;
        this.mode = mode;
        this.textView = textView;
        this.messageId = messageId;
    }

    @Override
    public void onClick(View v) {
        if(1 == mode){
            SureDialog sureDialog = new SureDialog(view.context);
            sureDialog.showPrompt("", "确定要删除当前评论？");
            sureDialog.getSureView().setOnClickListener(
                    new ConfirmDeleteClickListener(this, sureDialog));
            sureDialog.show();
        }
    }
}
