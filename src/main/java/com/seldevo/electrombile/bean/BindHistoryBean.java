/*
 * Serializable counterpart of BindHistory with the same five string fields. It has only the
 * implicit no-argument constructor, so every value arrives through a setter or by reflection, and
 * any field never set stays null.
 */
package com.seldevo.electrombile.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * removing fields breaks reading older serialized copies.
 */
public class BindHistoryBean implements Serializable{

    private String bindTime;
    private String unbindTime;
    private String deviceNo;
    private String imgUrls;
    private String carModelName;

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
