/*
 * Handles the popup's like button. It dismisses the popup, then sends a like for the discussion's
 * chapter and section through RecordRequests with null and zero as the remaining arguments. It
 * shows the pop_like toast at once, without waiting for the request.
 */
package com.rallemex.amen.view;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.rallemex.amen.R;

class PopupLikeClickListener implements View.OnClickListener {
    final BibleDiscussItemView view;
    final PopupWindow window;

    PopupLikeClickListener(BibleDiscussItemView view, PopupWindow window) {
        this.view = view;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
	   	if(null!=window){                                                               
	   		window.dismiss();                                                    
	   	}
        view.discussActions.commentLike(view.discuss.getChapterId(), view.discuss.getSectionId(), null, 0L);
        Toast.makeText(view.context, view.context.getString(R.string.pop_like), Toast.LENGTH_LONG).show() ;
    }
}
