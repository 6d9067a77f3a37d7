/*
 * Read-only activity record. Its 13 fields are assigned only in the constructor, and the class
 * offers getters but no setters, so a changed value means building a new instance. status and
 * signUpStatus are ints; the head counts and all dates stay strings, so a caller comparing
 * nowPeople with maxPeople must parse them first.
 */
package com.seldevo.electrombile.bean;

/**
 * 活动VO
 */
public class Engagement {

    private String theme;
    private String place;
    private String time;
    private int status;
    private String originator;
    private String sceneImg;
    private String userAvatar;
    private String createtime;
    /**
     * maxPeople and nowPeople are text, so "10" sorts before "9" if compared as strings.
     */
    private String maxPeople;
    private String nowPeople;
    private String activitydate;
    private int signUpStatus;
    private String runId;

    /**
     * Arguments run theme, originator, createtime, time, place, status, activitydate, userAvatar,
     * sceneImg, nowPeople, maxPeople, signUpStatus, runId, which is not the field order. Adjacent
     * string arguments such as nowPeople and maxPeople can be swapped without any compile error.
     */
    public Engagement(String theme, String originator, String createtime, String time, String place, int status, String activitydate, String userAvatar, String sceneImg, String nowPeople, String maxPeople, int signUpStatus, String runId) {
        this.theme = theme;
        this.originator = originator;
        this.createtime = createtime;
        this.time = time;
        this.place = place;
        this.status = status;
        this.activitydate = activitydate;
        this.userAvatar = userAvatar;
        this.sceneImg = sceneImg;
        this.nowPeople = nowPeople;
        this.maxPeople = maxPeople;
        this.signUpStatus = signUpStatus;
        this.runId = runId;
    }
    public int getSignUpStatus() {
        return signUpStatus;
    }

    public String getRunId() {
        return runId;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getSceneImg() {
        return sceneImg;
    }

    public String getNowPeople() {
        return nowPeople;
    }

    public String getMaxPeople() {
        return maxPeople;
    }

    public String getActivitydate() {
        return activitydate;
    }

    public String getTheme() {
        return theme;
    }

    public String getOriginator() {
        return originator;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTime() {
        return time;
    }

    public String getPlace() {
        return place;
    }

    public int getStatus() {
        return status;
    }
}
