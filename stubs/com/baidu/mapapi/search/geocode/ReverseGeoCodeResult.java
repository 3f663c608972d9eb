/*
 * Holds just an address and point, fewer fields than Baidu's result.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu reverse geocode result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult).
 */
public class ReverseGeoCodeResult extends SearchResult {

    private final String address;
    private final LatLng location;

    ReverseGeoCodeResult(String address, LatLng location) {
        this.address = address;
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLocation() {
        return location;
    }
}
