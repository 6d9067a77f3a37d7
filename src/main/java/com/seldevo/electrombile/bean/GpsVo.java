/*
 * Holds a single gpsArry string that is not parsed here, read and written through one getter and
 * one setter.
 */
package com.seldevo.electrombile.bean;

public class GpsVo {
  private String gpsArry;

    public String getGpsArry() {
        return gpsArry;
    }

    public void setGpsArry(String gpsArry) {
        this.gpsArry = gpsArry;
    }
}
