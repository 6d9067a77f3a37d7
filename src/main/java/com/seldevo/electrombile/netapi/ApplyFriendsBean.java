/*
 * Result of a friend request call: a numeric status code and a message text, both read-only.
 */
package com.seldevo.electrombile.netapi;

/**
 * 好友申请的返回(statusCode, message)
 */
public class ApplyFriendsBean {

    private int statusCode;
    private String message;

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
