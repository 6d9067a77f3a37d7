/*
 * Wraps a single info string with one getter and one setter.
 */
package com.seldevo.electrombile.bean;

public class JiazaiVo {

    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
