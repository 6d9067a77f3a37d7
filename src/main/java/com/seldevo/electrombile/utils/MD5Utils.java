/*
 * Hashes the string's UTF-8 bytes with MD5. Each of the 16 digest bytes is masked to 0-255 and
 * printed as two hex digits, which keeps leading zeros. Checked exceptions are rethrown as
 * RuntimeException.
 */
package com.seldevo.electrombile.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要, 返回32位小写十六进制字符串
 */
public class MD5Utils {

    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
