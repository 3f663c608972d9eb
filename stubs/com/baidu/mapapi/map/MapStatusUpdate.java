package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for a Baidu map camera change (com.baidu.mapapi.map.MapStatusUpdate): a zoom level or a
 * new centre.
 */
public class MapStatusUpdate {

    final Float zoom;
    final LatLng target;

    MapStatusUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
