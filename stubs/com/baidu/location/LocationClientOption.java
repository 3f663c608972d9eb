package com.baidu.location;

/**
 * Stand-in for the Baidu location options (com.baidu.location.LocationClientOption).
 * Only the scan span changes what the stand-in client does (repeat period, 1000 ms or more).
 */
public class LocationClientOption {

    boolean openGps;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
