/*
 * Friend request entry with an avatar, a name and a numeric status, set once by the constructor;
 * only the name has a getter.
 */
package com.seldevo.electrombile.bean;

/**
 * 好友申请消息
 */
public class SystemMsg {

    private String avatar;
    private String name;
    private int status;

    public SystemMsg(String avatar, String name, int status) {
        this.avatar = avatar;
        this.name = name;
        this.status = status;
    }

    public String getName() {
        return name;
    }
}
