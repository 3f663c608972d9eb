/*
 * Click handler that forwards every click to the nearby fragment's onRefresh, whichever view was
 * clicked.
 */
package com.rallemex.amen.fragment;

import android.view.View;

class NearbyRefreshClickListener implements View.OnClickListener {

	final FragNearby fragment;

	NearbyRefreshClickListener(FragNearby fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.onRefresh();
	}

}
