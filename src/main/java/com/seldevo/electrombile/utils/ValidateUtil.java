/*
 * Checks phone input: null or empty fails; otherwise the number must be one of the listed
 * three-digit prefixes plus exactly eight digits, eleven digits in all.
 */
package com.seldevo.electrombile.utils;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class ValidateUtil {

    /**
     * 是否为手机号(11位, 号段同 FriendInfoFragment.isChinaPhoneLegal)
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("^((13[0-9])|(15[0-35-9])|(18[0235-9])|(17[0-8])|(147))\\d{8}$");
    }
}
