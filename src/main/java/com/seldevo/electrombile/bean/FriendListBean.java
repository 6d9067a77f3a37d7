/*
 * Serializable friend-list entry whose values are all strings: two ids, status, name, phone,
 * avatar, industry, description, the HuanXin user and nick names and an actityAddr name. It only
 * carries data through getters and setters; no value is checked or converted here.
 */
package com.seldevo.electrombile.bean;

import java.io.Serializable;

/**
 * 好友列表
 */
public class FriendListBean implements Serializable{

    /**
     * friend_Id and userId are separate fields, and nothing in this class links or derives one
     * from the other.
     */
    private String friend_Id;
    private String userId;
    /**
     * Held as a String, so comparisons must use equals, because == only tests reference identity.
     */
    private String status;
    private String userName;
    private String phone;
    private String userAvatar;
    private String industry;
    private String userDesc;
    /**
     * The HuanXin names are stored apart from userName and are never filled from it here.
     */
    private String huanXinUserName;
    private String huanXinNickName;
    private String actityAddr; //闯光点名字

    public String getFriend_Id() {
        return friend_Id;
    }

    public void setFriend_Id(String friend_Id) {
        this.friend_Id = friend_Id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getActityAddr() {
        return actityAddr;
    }

    public void setActityAddr(String actityAddr) {
        this.actityAddr = actityAddr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getUserDesc() {
        return userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public String getHuanXinUserName() {
        return huanXinUserName;
    }

    public void setHuanXinUserName(String huanXinUserName) {
        this.huanXinUserName = huanXinUserName;
    }

    public String getHuanXinNickName() {
        return huanXinNickName;
    }

    public void setHuanXinNickName(String huanXinNickName) {
        this.huanXinNickName = huanXinNickName;
    }
}
