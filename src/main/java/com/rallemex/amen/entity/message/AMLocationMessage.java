package com.rallemex.amen.entity.message;

import com.rallemex.amen.entity.enums.MessageType;

/**
 * 名称: AMLocationMessage
 */
public class AMLocationMessage extends AMMessage {

    /**
     * 纬度
     */
    private double lat;

    /**
     * 经度
     */
    private double lng;

    /**
     * 地址
     */
    private String address;

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * The type is always LOCATION. The content holds the map snapshot.
     */
    @Override
    public MessageType getMessageType() {
        return MessageType.LOCATION;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
