/*
 * Immutable result of a device firmware query, holding a status type and, when the type reports
 * one, a version number.
 */
package com.seldevo.electrombile.bean;

/**
 * 设备固件查询结果(type: 1 失败, 2 已是最新, 3 升级执行中, 4 返回当前版本 version)
 */
public class BuzaiVo {

    private int type;
    private int version;

    /**
     * Leaves version at 0; the two-argument form is for a type that carries a version.
     */
    public BuzaiVo(int type) {
        this.type = type;
    }

    public BuzaiVo(int type, int version) {
        this.type = type;
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }
}
