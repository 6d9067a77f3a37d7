/*
 * Turns a comma-separated string of byte values into 15-byte records and decodes each record's
 * longitude and latitude from degree, minute, second and second-fraction fields into decimal
 * degrees. It also holds big-endian conversions between short, int and byte arrays, which CRC16
 * uses, and a wrapper around the map library's coordinate converter.
 */
package com.seldevo.electrombile.tlv;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BytesUtil {
    /**
     * 纠偏
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static LatLng convert(double latitude, double longitude) {
        // No source coordinate type is set before convert, so the converter's own default source
        // type applies.
        CoordinateConverter coordinateConverter = new CoordinateConverter();

        //指定的坐标和纬度
        coordinateConverter.coord(new LatLng(latitude, longitude));

        return coordinateConverter.convert();
    }

    /**
     * 将收到的数据拆成每组15 字节
     */
    public static List<byte[]> byteList(String str) {
        // An empty string splits into one element, which makes zero groups and an empty list; with
        // 31 values, 2 records are built and the last value is ignored.
        String[] strs = str.split(",");
        int n = 15;// 每组15位的byte[]
        List<byte[]> list = new ArrayList<byte[]>();

        for (int j = 0; j < strs.length / n; j++) {// 分组
            byte[] b = new byte[n];

            for (int i = 0; i < n; i++) {
                // 将结果存入一组
                b[i] = Byte.parseByte(strs[j * n + i]);
            }
            // 存入所有数据
            list.add(b);
        }
        return list;
    }

    /**
     * 经度
     */
    public static double getLongitude(byte[] msgBuff) {
        // Bytes 0-1 hold the degrees as a big-endian short, byte 2 the minutes, byte 3 the whole
        // seconds and bytes 4-7 the second fraction as a big-endian int; single bytes widen with
        // their sign, so values above 127 come out negative.
        int J_du = bytes2short(Arrays.copyOfRange(msgBuff, 0, 2));
        int J_fen = Arrays.copyOfRange(msgBuff, 2, 3)[0];
        int J_zmiao = Arrays.copyOfRange(msgBuff, 3, 4)[0];
        int J_xmiao = bytes2int(Arrays.copyOfRange(msgBuff, 4, 8));
        return converLnglat(J_du, J_fen, J_zmiao, J_xmiao);
    }

    /**
     * 纬度
     */
    public static double getLatitude(byte[] msgBuff) {

        // Here the degrees take only byte 8, so the fraction sits at bytes 11-14 and the record
        // ends at the 15 bytes byteList produces.
        int W_du = Arrays.copyOfRange(msgBuff, 8, 9)[0];
        int W_fen = Arrays.copyOfRange(msgBuff, 9, 10)[0];
        int W_zmiao = Arrays.copyOfRange(msgBuff, 10, 11)[0];
        int W_xmiao = bytes2int(Arrays.copyOfRange(msgBuff, 11, 15));
        return converLnglat(W_du, W_fen, W_zmiao, W_xmiao);
    }

    /**
     * 度分秒转换成度
     * @param d 度
     * @param f 分
     * @param m 秒
     * @param x 秒的小数部分
     * @return 返回度
     */
    public static Double converLnglat(int d, int f, int m, int x) {
        // Example: d=10, f=30, m=30, x=5 gives "30.5"/60 = 0.508333…, whose digits are joined to
        // the minutes as 30.508333…, /60 = 0.5084722…, so the result is "10.5084722…" truncated to
        // 10.508472. The fraction x is joined as decimal digits, so 5 and 50 both mean .5. Any
        // parse failure leaves 0.0.
        Double longlat = 0.0;
        try {
            // 拼接秒的小数部分 换算为分
            double m_x = Double.valueOf(m + "." + x) / 60;

            String s_m = String.valueOf(m_x).substring(String.valueOf(m_x).indexOf(".") + 1);
            // 将小数部分拼接到分 换算为度
            double fen = Double.valueOf(f + "." + s_m) / 60;
            // toPlainString keeps a small value in positional notation, so the digits after the
            // point never contain an exponent.
            String results = BigDecimal.valueOf(fen).toPlainString().substring(BigDecimal.valueOf(fen).toPlainString().indexOf(".") + 1);
            // 将小数部分拼接到度
            String lastResult = d + "." + results;
            // Six digits after the point are kept by cutting the string, which truncates rather
            // than rounds.
            if (results.length() >= 7) {
                longlat = Double.valueOf(lastResult.substring(0, lastResult.indexOf(".") + 7));
            } else {
                longlat = Double.valueOf(lastResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longlat;
    }

    /**
     * 短整型转字节
     */
    public static byte[] short2bytes(short a) {
        // Writes the low byte last, giving big-endian order: 0x1234 becomes {0x12, 0x34}. For a
        // negative input the remainder is negative, but the byte cast still keeps the correct low
        // 8 bits, so -1 gives {-1, -1}.
        byte[] bytes = new byte[2];
        for (int i = bytes.length - 1; i >= 0; i--) {

            bytes[i] = (byte) (a % 256);
            a >>= 8;
        }
        return bytes;
    }

    /**
     * 字节转短整型
     */
    public static short bytes2short(byte[] b) {
        // Masking the low byte with 0xff stops sign extension from overwriting the high byte:
        // {0x01, 0x02} gives 258 and {0x00, 0x80} gives 128.
        return (short) (b[1] & 0xff | b[0] << 8 & 0xff00);
    }

    /**
     * Big-endian inverse of bytes2int: 0x01020304 becomes {1, 2, 3, 4}.
     */
    public static byte[] int2Bytes(int m) {
        byte[] temp = new byte[4];
        temp[0] = (byte) (m >> 24 & 0xff);
        temp[1] = (byte) (m >> 16 & 0xff);
        temp[2] = (byte) (m >> 8 & 0xff);
        temp[3] = (byte) (m & 0xff);
        return temp;
    }

    public static int bytes2int(byte[] b) {
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }
}
