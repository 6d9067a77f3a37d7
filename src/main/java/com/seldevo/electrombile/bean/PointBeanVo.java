/*
 * Holder for one ride segment; both values stay strings and the caller splits or parses them.
 */
package com.seldevo.electrombile.bean;

/**
 * 某天的一段骑行点(pointStr: 逗号分隔的字节, 每15个一个点; createTime: 毫秒)
 */
public class PointBeanVo {

    private String pointStr;
    private String createTime;

    public String getPointStr() {
        return pointStr;
    }

    public String getCreateTime() {
        return createTime;
    }
}
