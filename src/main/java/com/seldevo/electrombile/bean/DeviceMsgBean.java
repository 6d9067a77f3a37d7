/*
 * Read-only device warning holding an id, the message text and its creation time. All three are
 * strings, with getters only.
 */
package com.seldevo.electrombile.bean;

/**
 * 设备预警消息(warnId 为 "0" 时无消息)
 */
public class DeviceMsgBean {

    private String warnId;
    private String content;
    private String createTime;

    public String getWarnId() {
        return warnId;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
