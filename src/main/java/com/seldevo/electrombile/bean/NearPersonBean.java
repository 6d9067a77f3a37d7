/*
 * Nearby rider entry with a numeric user id, a name, an avatar and a distance. The distance stays
 * text, so ordering riders by it needs parsing first.
 */
package com.seldevo.electrombile.bean;

/**
 * 附近的骑友
 */
public class NearPersonBean {

    private int userId;
    private String userName;
    private String distance;
    private String userAvatar;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getDistance() {
        return distance;
    }

    public String getUserAvatar() {
        return userAvatar;
    }
}
