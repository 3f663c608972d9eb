package com.baidu.mapapi.map;

/**
 * Stand-in for a Baidu map icon (com.baidu.mapapi.map.BitmapDescriptor): the drawable resource id.
 */
public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
