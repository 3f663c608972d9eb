package com.rallemex.amen.activity.message;

import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Shows a short toast saying loading is complete once the Baidu map on the map screen has finished
 * loading.
 */
class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback
{

	final MapActivity activity;
	
	MapLoadedCallback(final MapActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onMapLoaded()
	{
		Toast.makeText(activity, "加载完成", Toast.LENGTH_SHORT)
				.show();
		
	}
}
