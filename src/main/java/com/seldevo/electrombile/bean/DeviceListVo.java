/*
 * Describes one device entry: car model name, image URLs, device number, bind and unbind times as
 * strings, plus an integer state. Values are moved only through getters and setters, and no field
 * is checked or parsed here.
 */
package com.seldevo.electrombile.bean;

/**
 * 确定该车的设备号
 */
public class DeviceListVo {
    private String carModelName;
    private String imgUrls;
    private String deviceNo;
    private String bindTime;   //日期
    private String unbindTime;  //日期
    /**
     * A primitive int, so it reads 0 rather than null until setState is called; any code mapping
     * state values must treat 0 as a real value.
     */
    private int state;

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getUnbindTime() {
        return unbindTime;
    }

    public void setUnbindTime(String unbindTime) {
        this.unbindTime = unbindTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
