/*
 * Mutable record of one device binding: car model name, device number, bind time, unbind time and
 * image URLs, all kept as plain strings. It is filled through the constructor and read or changed
 * through plain getters and setters; no time is parsed here.
 */
package com.seldevo.electrombile.bean;

public class BindHistory {
    private String bindTime;
    private String unbindTime;
    private String deviceNo;
    private String imgUrls;
    private String carModelName;

    /**
     * Parameters run in the order model, device, bind time, unbind time, images, which is not the
     * field order. Because all five are Strings, swapping two arguments still compiles and
     * silently stores the wrong values.
     */
    public BindHistory(String carModelName, String deviceNo, String bindTime, String unbindTime, String imgUrls) {
        this.bindTime = bindTime;
        this.unbindTime = unbindTime;
        this.deviceNo = deviceNo;
        this.imgUrls = imgUrls;
        this.carModelName = carModelName;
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

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }
}
