/*
 * Builds request parameter maps, their MD5 signature and the signed query string. Parameters are
 * joined in sorted key order, leaving out sign. The same joined string is both hashed and placed
 * in the query.
 */
package com.seldevo.electrombile.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求参数与签名.
 * 签名方式: 除 sign 外的全部参数按参数名排序, 以 key=value 用 & 连接(值为原始值, 未做 URL 编码),
 * sign = MD5Utils.MD5(该串), 即32位小写十六进制; 时间戳 timestamp 为毫秒数, 也参与签名.
 */
public class SignUtils {

    /**
     * 新的可写参数表, 调用方再放入各自的参数
     */
    public static Map<String, Object> getParameters() {
        // A mutable HashMap; key order does not matter because join sorts the keys.
        return new HashMap<>();
    }

    /**
     * 按手机号查询用户(ApplyFriends.getCall1)的参数, 带当前时间戳
     */
    public static Map<String, Object> getParameters1(String phone, int userId) {
        Map<String, Object> parameters = getParameters();
        parameters.put("userInfo.phone", phone);
        parameters.put("userInfo.userId", userId);
        // The timestamp is in milliseconds, stored as a Long and signed through its toString.
        parameters.put("timestamp", System.currentTimeMillis());
        return parameters;
    }

    /**
     * [0] 签名, [1] 时间戳(参数表中没有时取当前时间并放入)
     */
    public static List<String> getSignAndTime(Map<String, Object> parameters) {
        // This changes the caller's map, so a later createEncryptionParam on the same map signs
        // the same timestamp that is returned here.
        if (!parameters.containsKey("timestamp")) {
            parameters.put("timestamp", System.currentTimeMillis());
        }
        List<String> list = new ArrayList<>();
        list.add(sign(parameters));
        list.add(String.valueOf(parameters.get("timestamp")));
        return list;
    }

    /**
     * 拼在接口地址后的查询串: "?k1=v1&k2=v2...&sign=..."
     */
    public static String createEncryptionParam(Map<String, Object> parameters) {
        StringBuilder sb = new StringBuilder("?");
        String joined = join(parameters);
        if (joined.length() > 0) {
            sb.append(joined).append("&");
        }
        // With no parameters, the result is just ?sign= followed by the hash.
        return sb.append("sign=").append(sign(parameters)).toString();
    }

    private static String sign(Map<String, Object> parameters) {
        return MD5Utils.MD5(join(parameters));
    }

    private static String join(Map<String, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys in String order, so {b=2, a=1, sign=x} joins to a=1&b=2; values
        // are written with toString.
        for (Map.Entry<String, Object> entry : new TreeMap<>(parameters).entrySet()) {
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
