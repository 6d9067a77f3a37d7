/*
 * Read-only detail of a group ride event: its places, times, status, scene image, organizer name
 * and avatar, chat group id, and the riders who joined, each described by the nested AboutRunners
 * class. There are no setters and no constructor arguments, so the fields can only be filled by
 * reflection, and any field left unset stays null.
 */
package com.seldevo.electrombile.bean;

import java.util.List;

/**
 * 约跑详情
 */
public class EngagementDetailBean {

    /**
     * Null when the data had no runner list, so check it before iterating.
     */
    private List<AboutRunners> aboutRunners;
    /**
     * Status and the time fields are plain strings; nothing here parses or checks their format.
     */
    private String status;
    private String huanXinGroupId;
    private String departurePlace;
    private String destination;
    private String departureTime;
    private String endTime;
    /**
     * The underscore in the field name carries over into its getter, getRun_about.
     */
    private String run_about;
    private String userName;
    private String sceneImg;
    private String userAvatar;

    public List<AboutRunners> getAboutRunners() {
        return aboutRunners;
    }

    public String getStatus() {
        return status;
    }

    public String getHuanXinGroupId() {
        return huanXinGroupId;
    }

    public String getDeparturePlace() {
        return departurePlace;
    }

    public String getDestination() {
        return destination;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRun_about() {
        return run_about;
    }

    public String getUserName() {
        return userName;
    }

    public String getSceneImg() {
        return sceneImg;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    /**
     * 约跑的参加者
     */
    public static class AboutRunners {

        /**
         * Runner fields mirror SpecificPersonBean, except that the address is named userAddress
         * and userId is a String rather than an int. The two types therefore cannot stand in for
         * each other without a conversion.
         */
        private String userAvatar;
        private String userName;
        private String userId;
        private String userAddress;
        private String industry;
        private String huanXinUserName;
        private String userDesc;
        private String phone;
        /**
         * Per-runner status, separate from the event-level status field above.
         */
        private String status;

        public String getUserAvatar() {
            return userAvatar;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserAddress() {
            return userAddress;
        }

        public String getIndustry() {
            return industry;
        }

        public String getHuanXinUserName() {
            return huanXinUserName;
        }

        public String getUserDesc() {
            return userDesc;
        }

        public String getPhone() {
            return phone;
        }

        public String getStatus() {
            return status;
        }
    }
}
