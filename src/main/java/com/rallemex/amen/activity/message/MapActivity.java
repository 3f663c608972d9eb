/*
 * Shows the device's own position on a Baidu map and lets the user share it into a chat. The inner
 * listener receives a fix about once a second and stores the latest coordinates in static fields.
 * On the first fix only, it asks the geocoder for an address and pans the map there. The
 * reverse-geocode callback stores that address. The share button does nothing but toast until both
 * coordinates are non-zero and an address exists; then it requests a map snapshot. The map,
 * location client and geocoder are created in initMap and released in onDestroy.
 */
package com.rallemex.amen.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rallemex.amen.R;
import com.rallemex.amen.activity.BaseActivity;
import com.rallemex.amen.config.AppState;
import com.rallemex.amen.injection.ControlInjection;
import com.rallemex.amen.util.DeviceUtil;
import com.rallemex.amen.util.StringHelper;

public class MapActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

	@ControlInjection(R.id.top_name)
	private TextView titleText;

	@ControlInjection(R.id.top_left)
	private TextView leftText;

	@ControlInjection(R.id.top_right)
	private TextView rightText;


	@ControlInjection(R.id.top_layout)
	RelativeLayout topLayout;

	@ControlInjection(R.id.bmapView)
	private MapView mapView;

	com.rallemex.amen.store.UserDao userService;
	BaiduMap baiduMap; // 获取地图控件引用
	LocationClient locationClient;

	/**
	 * Static, so the last fix outlives this activity instance and can be read from other classes;
	 * onClick treats 0 here as not located yet.
	 */
	public static double currentLatitude;
	public static double currentLongitude;

	BitmapDescriptor positionIcon;
	private MyLocationConfiguration.LocationMode locationMode;
	public MyLocationListener locationListener = new MyLocationListener();

	/**
	 * Makes reverse geocoding and the camera pan happen once, on the first fix, instead of on
	 * every fix that arrives each second.
	 */
	boolean firstLocate = true;

	GeoCoder geoCoder = null;

	/**
	 * Read from the "target" and "targetGroup" intent extras in onCreate.
	 */
	String targetId;
	String targetGroup;

	/**
	 * Starts empty so sharing stays blocked until onGetReverseGeoCodeResult stores an address.
	 */
	String address = "";

	/**
	 * Called from onCreate after setContentView, and relies on the injected views and mapView
	 * being present.
	 */
	private void initMap() {
		titleText.setText("位置分享");
		leftText.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("分享");
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);

		AppState.screenSize = DeviceUtil.getScreenSize(this);

		baiduMap = mapView.getMap();
		// Zoom is clamped to the range 16 to 20, so the starting level of 17 set next lies inside
		// it.
		baiduMap.setMaxAndMinZoomLevel(20, 16);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(17);
		baiduMap.setMapStatus(mapStatusUpdate);
		baiduMap.setMyLocationEnabled(true); // 定位图层显示方法
		// 定位初始化
		locationClient = new LocationClient(this);
		// The listener is registered before start(), so fixes delivered once the client runs reach
		// it.
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置扫描间隔，单位是毫秒
		int span = 1000;
		// 1000 ms asks for a new fix roughly every second while the client is started.
		option.setScanSpan(span);

		locationClient.setLocOption(option);
		locationClient.start();

		positionIcon = BitmapDescriptorFactory.fromResource(R.mipmap.position_icon);
		locationMode = MyLocationConfiguration.LocationMode.COMPASS;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode,true,positionIcon));

		// 地理编码
		geoCoder = GeoCoder.newInstance();
		// This activity receives both geocoder callbacks, but only the reverse one does any work.
		geoCoder.setOnGetGeoCodeResultListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:// 返回
			finish();
			break;
		case R.id.top_right:
			// A coordinate of exactly zero in either axis counts as no fix yet.
			if(currentLatitude == 0 || currentLongitude == 0){
				Toast.makeText(this, "正在定位中,请稍等..", Toast.LENGTH_SHORT).show();
				return;
			}
			// The address only arrives after a successful reverse geocode of the first fix. A
			// failed lookup keeps this branch blocking sharing.
			if(!StringHelper.isNotEmpty(address)){
				Toast.makeText(this, "正在定位中,请稍等..", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//发送地图
			baiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));
			baiduMap.snapshot(new MapSnapshotCallback(this));
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		userService = new com.rallemex.amen.store.dao.UserDao();
		targetId = getIntent().getExtras().getString("target");
		targetGroup = getIntent().getExtras().getString("targetGroup");
		initMap();
	}

	@Override
	protected void onDestroy() {
		// 关闭定位
		locationClient.stop();
		// Location updates are stopped first; mapView is then set to null so a late listener call
		// is skipped by its null check.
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
		// A null result or any error code shows a toast and leaves address unchanged, so the share
		// button keeps refusing.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(MapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		address = result.getAddress();
		
		// Clears overlays and recenters on the geocoded location rather than on the raw fix.
		baiduMap.clear();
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
	
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			// The mapView check skips fixes that arrive after onDestroy has set it to null.
			if (location != null && !(mapView == null)) {
				// Direction is fixed at 0, so the drawn heading does not come from the fix.
				MyLocationData data = new MyLocationData.Builder()
						.direction(0).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();

				currentLatitude = location.getLatitude();
				currentLongitude = location.getLongitude();
				baiduMap.setMyLocationData(data);
				
				if (firstLocate) {
					firstLocate = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					// Only the first fix is geocoded; its result later lands in
					// onGetReverseGeoCodeResult, which fills address.
					geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ll));
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					baiduMap.animateMapStatus(u);
					
				}
			}
		}
	}

}
