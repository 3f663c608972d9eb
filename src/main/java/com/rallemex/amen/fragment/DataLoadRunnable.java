/*
 * Runnable that requests nearby data with the chosen DataGetType. The fragment's totalPage and
 * currentPage are read when run executes, not when the runnable is built.
 */
package com.rallemex.amen.fragment;

import com.rallemex.amen.entity.enums.DataGetType;

class DataLoadRunnable implements Runnable {
	final FragNearby fragment;
	final DataGetType type;

	DataLoadRunnable(FragNearby fragment, DataGetType type) {
		this.fragment = fragment;
		this.type = type;
	}

	@Override
	public void run() {
		fragment.nearbyRequests.getNearby(fragment.totalPage, fragment.currentPage, type, fragment.getActivity().getApplication());
	}
}
