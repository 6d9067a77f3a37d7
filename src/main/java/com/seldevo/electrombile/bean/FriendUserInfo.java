/*
 * Response wrapper for a user lookup by phone number that keeps only the object part, typed as a
 * subclass of SpecificPersonBean.
 */
package com.seldevo.electrombile.bean;

/**
 * 按手机号查询用户的返回(statusCode, message, object)
 */
public class FriendUserInfo {

    /**
     * Null when the response carried no object.
     */
    private Result object;

    public Result getObject() {
        return object;
    }

    /**
     * 用户信息
     */
    public static class Result extends SpecificPersonBean {
    }
}
