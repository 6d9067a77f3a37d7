/*
 * Latest release info: an integer version number, a description text and a download URL, readable
 * only through getters.
 */
package com.seldevo.electrombile.bean;

/**
 * 最新版本信息(启动时检查; 也作为 EventBus 事件表示继续启动)
 */
public class VersionInfoVo {

    private int versionNo;
    private String description;
    private String downloadUrl;

    public int getVersionNo() {
        return versionNo;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
