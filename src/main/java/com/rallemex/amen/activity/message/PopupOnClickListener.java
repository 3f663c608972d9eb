/*
 * Opens the album's folder popup below the bottom layout with its own animation style, and dims
 * the rest of the window by setting the window alpha to 0.3.
 */
package com.rallemex.amen.activity.message;

import android.view.View;
import android.view.WindowManager;

import com.rallemex.amen.R;

class PopupOnClickListener implements View.OnClickListener
{
	
	final AlbumImageActivity activity;
	
	PopupOnClickListener(final AlbumImageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		activity.folderPopup.setAnimationStyle(R.style.anim_popup_dir);
		activity.folderPopup.showAsDropDown(activity.bottomLayout, 0, 0);
		WindowManager.LayoutParams lp = activity.getWindow()
				.getAttributes();
		lp.alpha = 0.3f;
		activity.getWindow()
				.setAttributes(lp);
	}
	
}
