package com.rallemex.amen.adapter;

import android.widget.TextView;

/**
 * Row holder of BibleVolumeAdapter: the short and the full volume title.
 */
class GridTextHolder {
	TextView titleView;
	TextView fullTitleView;
}
