package com.seldevo.electrombile.bean;

public class JiazaiVo {

    private String info;

    public String getInfo() {
        return info;
    }

    /**
     * The parameter is named loginInfo, but it sets the info field.
     */
    public void setInfo(String loginInfo) {
        this.info = loginInfo;
    }
}
