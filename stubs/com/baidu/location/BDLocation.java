package com.baidu.location;

import com.baidu.mapapi.search.geocode.GeoCoder;

/**
 * Stand-in for the Baidu location fix (com.baidu.location.BDLocation): a point in degrees, with a city and an
 * address made from it as the geocoder stand-in makes its addresses.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The city: the point to a tenth of a degree, e.g. "北纬39.9° 东经116.4°附近". */
    public String getCity() {
        return GeoCoder.addressOf(latitude, longitude, 1);
    }

    public String getAddrStr() {
        return GeoCoder.addressOf(latitude, longitude, 4);
    }
}
