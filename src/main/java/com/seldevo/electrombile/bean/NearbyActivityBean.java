/*
 * Read-only list item for a ride event: title, organizer, times, starting place, scene image,
 * sign-up state, head counts and run id, with getters only.
 */
package com.seldevo.electrombile.bean;

/**
 * 约跑列表项
 */
public class NearbyActivityBean {

    private String title;
    private String userName;
    private String createTime;
    private String departureTime;
    private String departurePlace;
    /**
     * The only numeric field; this class does not define what its values mean.
     */
    private int signUpStatus;
    private String userAvatar;
    private String sceneImg;
    /**
     * Current and maximum head counts are strings, so comparing them needs Integer.parseInt on
     * both. As text, "10" sorts before "9".
     */
    private String nowPeople;
    private String maxPeople;
    /**
     * Identifier of the event, kept as text.
     */
    private String runId;

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getDeparturePlace() {
        return departurePlace;
    }

    public int getSignUpStatus() {
        return signUpStatus;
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

    public String getRunId() {
        return runId;
    }
}
