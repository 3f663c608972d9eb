/*
 * Closes the image send screen without sending anything, by finishing the activity it was built
 * with.
 */
package com.rallemex.amen.activity.message;

import android.view.View;

class CloseOnClickListener implements View.OnClickListener
{
	
	final ImageSendActivity activity;
	
	CloseOnClickListener(final ImageSendActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0)
	{
		activity.finish();
	}
	
}
