package com.seldevo.electrombile.tlv;

/**
 * 一帧 TLV 数据: 帧头 2C C2 | T(2字节) | L(2字节) | V(L字节, 末2字节为 CRC16)
 */
public class TLVEntity {

    private byte[] t;
    private byte[] l;
    private byte[] v;

    public TLVEntity(byte[] t, byte[] l, byte[] v) {
        this.t = t;
        this.l = l;
        this.v = v;
    }

    public byte[] getT() {
        return t;
    }

    public byte[] getV() {
        return v;
    }

    /**
     * 整帧字节: 2C C2 + T + L + V
     */
    public byte[] getTlvByte() {
        byte[] frame = new byte[2 + t.length + l.length + v.length];
        frame[0] = 0x2c;
        frame[1] = (byte) 0xc2;
        System.arraycopy(t, 0, frame, 2, t.length);
        System.arraycopy(l, 0, frame, 2 + t.length, l.length);
        System.arraycopy(v, 0, frame, 2 + t.length + l.length, v.length);
        return frame;
    }
}
