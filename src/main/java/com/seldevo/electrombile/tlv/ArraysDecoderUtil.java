/*
 * Scans a received byte array for the two-byte frame head 0x2C 0xC2. It can return the index of
 * the first head, the index of the second head, or how many heads there are. No state is shared
 * between calls.
 */
package com.seldevo.electrombile.tlv;

/**
 * 在收到的字节中查找帧头 2C C2
 */
public class ArraysDecoderUtil {

    /**
     * Callers keep i at most length minus 2, because index i+1 is read too.
     */
    private static boolean isHead(byte[] bytes, int i) {
        return bytes[i] == 0x2c && bytes[i + 1] == (byte) 0xc2;
    }

    /**
     * 第一个帧头的下标, 没有时 -1
     */
    public static int getIndexForArrayByArray(byte[] bytes) {
        for (int i = 0; i < bytes.length - 1; i++) {
            if (isHead(bytes, i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 帧头个数
     */
    public static int getNumForArrayByArray(byte[] bytes) {
        int num = 0;
        for (int i = 0; i < bytes.length - 1; i++) {
            if (isHead(bytes, i)) {
                num++;
                i++;
            }
        }
        return num;
    }

    /**
     * 第二个帧头的下标, 没有时 -1
     */
    public static int get2IndexForArrayByArray(byte[] bytes) {
        int first = getIndexForArrayByArray(bytes);
        // Starts two bytes past the first head, and the first > -1 test ends the loop at once when
        // there is no first head; for example, 2C C2 01 2C C2 gives 3.
        for (int i = first + 2; first > -1 && i < bytes.length - 1; i++) {
            if (isHead(bytes, i)) {
                return i;
            }
        }
        return -1;
    }
}
