/*
 * Device record found by serial code, holding a numeric device id and the device number as text,
 * with getters only.
 */
package com.seldevo.electrombile.bean;

/**
 * 设备信息(按SN码查询)
 */
public class DeviceInfoVo {

    private int deviceId;
    private String deviceNo;

    public int getDeviceId() {
        return deviceId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }
}
