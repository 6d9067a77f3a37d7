/*
 * Mutable event carrying the raw bytes of a check result. setBytes keeps the array it is given, so
 * later changes to that array show through getBytes.
 */
package com.seldevo.electrombile.bean;

/**
 * 事件: 车辆体检结果(设备返回的 V 字节)
 */
public class TiJianData {

    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
