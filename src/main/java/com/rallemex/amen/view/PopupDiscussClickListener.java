/*
 * Handles the popup's discuss button by dismissing the popup first. In mode 0 it then opens
 * BibleDiscussDetailActivity for this discussion and asks for the keyboard to be shown. In mode 1
 * it toggles the soft keyboard in place, and in any other mode it only dismisses.
 */
package com.rallemex.amen.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.rallemex.amen.activity.bible.BibleDiscussDetailActivity;
import com.rallemex.amen.appmanager.IntentManager;

class PopupDiscussClickListener implements View.OnClickListener {
    final BibleDiscussItemView view;
    final PopupWindow window;

    PopupDiscussClickListener(BibleDiscussItemView view, PopupWindow window) {
        this.view = view;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
	   	if(null!=window){                                                               
	   		window.dismiss();                                                    
	   	}
	   	if(view.mode == 0){
	    	Intent intent=IntentManager.createIntent(view.context, BibleDiscussDetailActivity.class);
	    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	intent.putExtra("bibleDiscuss", view.discuss);
	    	intent.putExtra("isShowKeyboard", true);
	    	view.context.startActivity(intent);
	   	}else if(1 == view.mode){
	   		InputMethodManager inputMethodManager = (InputMethodManager) view.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Passes no show flags and HIDE_NOT_ALWAYS as the hide flag; the toggle shows the
            // keyboard when it is hidden and hides it otherwise.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	   	}
    }
}
