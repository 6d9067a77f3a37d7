/*
 * Service station with a name, phone number, opening hours, address, and a map position given as
 * latitude and longitude doubles.
 */
package com.seldevo.electrombile.bean;

/**
 * 服务网点
 */
public class StationVo {

    private String stationName;
    private String phoneNo;
    private String workTime;
    private String address;
    /**
     * Both coordinates are 0.0 when missing from the data, so a missing position cannot be told
     * apart from a real position of zero.
     */
    private double pointLat;
    private double pointLng;

    public String getStationName() {
        return stationName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getWorkTime() {
        return workTime;
    }

    public String getAddress() {
        return address;
    }

    public double getPointLat() {
        return pointLat;
    }

    public double getPointLng() {
        return pointLng;
    }
}
