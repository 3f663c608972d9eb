package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Stand-in for the Baidu geocoder (com.baidu.mapapi.search.geocode.GeoCoder). There is no address
 * database here: a reverse geocode answers, on the main thread, an address made from the
 * coordinates, e.g. "北纬39.9042° 东经116.4074°附近".
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final LatLng point = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(addressOf(point.latitude, point.longitude, 4), point));
            }
        });
        return true;
    }

    /** An address made from the point, to the given decimals of a degree (the location stand-in's city takes one). */
    public static String addressOf(double latitude, double longitude, int decimals) {
        return String.format(Locale.US, "%s%." + decimals + "f° %s%." + decimals + "f°附近",
                latitude >= 0 ? "北纬" : "南纬", Math.abs(latitude),
                longitude >= 0 ? "东经" : "西经", Math.abs(longitude));
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
