/*
 * Friend list entry whose display name and image URL are set once in the constructor and have no
 * getters.
 */
package com.seldevo.electrombile.bean;

/**
 * 好友列表项
 */
public class Friends {

    private String name;
    private String imageUrl;

    public Friends(String name, String imageUrl) {
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
