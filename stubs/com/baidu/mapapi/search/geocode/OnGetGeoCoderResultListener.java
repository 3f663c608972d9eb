package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu geocoder callback (com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener).
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
