/*
 * Request info that copies AppState's static location values at construction, with a fixed +86
 * country code.
 */
package com.rallemex.amen.entity.net.request.base;

import android.content.Context;

import com.rallemex.amen.config.AppState;

/**
 * 地理位置的请求类型
 */

public class LocationInfo extends AbstractRequestInfo {
    /**经度*/
    private double longitude = AppState.longitude;
    /**纬度*/
    private double latitude = AppState.latitude;
    /**城市名称*/
    private String cityName = AppState.cityName;
    /**地理位置*/
    private String address = AppState.address;
    /**国家代码*/
    private String countryCode = "+86";


    /**
     * The context argument goes unused; the field initializers have already run, so later AppState
     * changes miss existing instances.
     */
    public LocationInfo(Context context) {}
}
