/*
 * Holds one longitude/latitude pair as doubles, set only in the constructor; it is Serializable so
 * a point can be passed in serialized form.
 */
package com.seldevo.electrombile.tlv;

import java.io.Serializable;

/**
 * 一个经纬度点(车辆位置/轨迹点)
 */
public class Gpse implements Serializable {

    private double longitude;
    private double latitude;

    public Gpse(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
