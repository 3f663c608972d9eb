/*
 * Only COMPASS exists here; the Baidu enum also has NORMAL and FOLLOWING.
 */
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu "my location" layer settings (com.baidu.mapapi.map.MyLocationConfiguration).
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        COMPASS
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = locationMode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
