package com.rallemex.amen.adapter;

import android.widget.TextView;

/**
 * Cell holder of the chapter and section grids.
 */
class SectionGridHolder {
	TextView textView;
}
