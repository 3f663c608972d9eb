/*
 * Shows a received location on a Baidu map. The coordinates come from the "lng" and "lat" extras,
 * which default to 0 when absent. initMap pans to that point and starts a reverse geocode. The
 * result callback then draws a marker plus an info window showing the resolved address. It also
 * starts a location client and enables the my-location layer with the same options as the sharing
 * screen.
 */
package com.rallemex.amen.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.injection.ControlInjection;

public class PositionActivity extends BaseActivity implements
OnGetGeoCoderResultListener {

	@ControlInjection(R.id.top_name)
	private TextView titleText;

	@ControlInjection(R.id.top_left)
	private TextView leftText;

	@ControlInjection(R.id.bmapView)
	private MapView mapView;

	BaiduMap baiduMap; // 获取地图控件引用
	LocationClient locationClient;

	BitmapDescriptor positionIcon;
	private MyLocationConfiguration.LocationMode locationMode;

	GeoCoder geoCoder = null;

	/**
	 * Filled in onCreate before initMap, which reads them to build the target point.
	 */
	private double longitude;
	private double latitude;

	private void initMap() {
		titleText.setText("位置信息");
		leftText.setVisibility(View.VISIBLE);
		leftText.setOnClickListener(this);

		baiduMap = mapView.getMap();
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(17);
		baiduMap.setMapStatus(mapStatusUpdate);
		baiduMap.setMyLocationEnabled(true); // 定位图层显示方法
		// 定位初始化
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置扫描间隔，单位是毫秒
		int span = 1000;
		option.setScanSpan(span);

		locationClient.setLocOption(option);
		locationClient.start();

		locationMode = MyLocationConfiguration.LocationMode.COMPASS;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode,true,positionIcon));

		// 地理编码
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);

		// The point shown is the one from the extras, not the device's position; the geocode reply
		// arrives asynchronously in onGetReverseGeoCodeResult.
		LatLng ll = new LatLng(latitude,
				longitude);
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
				.location(ll));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.animateMapStatus(u);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:// 返回
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		longitude = getIntent().getDoubleExtra("lng", 0);
		latitude = getIntent().getDoubleExtra("lat", 0);
		initMap();
	}

	/**
	 * Stops location, destroys the map view and then releases the geocoder, in that order, before
	 * the base class is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// 关闭定位
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);

		mapView.onDestroy();
		mapView = null;

		// 销毁地图编码
		geoCoder.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure a toast is shown and the map stays panned to the point with no marker or
		// address.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PositionActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		// Clearing first keeps a single marker and info window on the map.
		baiduMap.clear();
		
		// The marker is drawn with the position icon at z-index 9 and can be dragged.
		MarkerOptions ooA = new MarkerOptions().position(result.getLocation()).icon(BitmapDescriptorFactory.fromResource(R.mipmap.position_icon)).zIndex(9).draggable(true);
		Button button = new Button(getApplicationContext());
		button.setBackgroundResource(R.mipmap.popup);
		button.setText(result.getAddress());
		button.setPadding(10, 0, 10, 10);
		// The address label has a fixed height of 30 pixels and a width that wraps its text.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 30);
		button.setLayoutParams(layoutParams);
		LatLng ll = result.getLocation();
		// The -47 offset moves the window 47 pixels up, so the address label sits above the marker
		// icon rather than over it.
		InfoWindow mInfoWindow = new InfoWindow(button, ll, -47);
		baiduMap.showInfoWindow(mInfoWindow);
		baiduMap.addOverlay(ooA);
		
		// Recenters on the geocoded location, which can differ from the point passed in the
		// extras.
		MapStatusUpdate u1	 = MapStatusUpdateFactory.newLatLng(result.getLocation());
		baiduMap.setMapStatus(u1);

	}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}
}
