/*
 * Friend ride summary: overall mileage, minutes, average speed and ride count as strings, an int
 * type, and a list of per-point entries. Each entry is an inner-class instance bound to one
 * enclosing FriendHonorBean. Two of an entry's getters therefore read the enclosing totals, while
 * its own avgSpeed and rideNumber hide the outer fields of the same names. The outer class and the
 * entries are both Serializable.
 */
package com.seldevo.electrombile.bean;

import java.io.Serializable;
import java.util.List;

public class FriendHonorBean implements Serializable {
    private String totalMileage;
    private String totalMinutes;
    private String avgSpeed;
    private String rideNumber;
    private int type;
    /**
     * Null until setPersonalAchievementlist runs; the setter stores the caller's list, and the
     * getter returns that same reference.
     */
    private List<PersonalAchievementlist> personalAchievementlist;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }

    public String getTotalMinutes() {
        return totalMinutes;
    }

    public void setTotalMinutes(String totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public List<PersonalAchievementlist> getPersonalAchievementlist() {
        return personalAchievementlist;
    }

    public void setPersonalAchievementlist(List<PersonalAchievementlist> personalAchievementlist) {
        this.personalAchievementlist = personalAchievementlist;
    }

    public String getRideNumber() {
        return rideNumber;
    }

    public void setRideNumber(String rideNumber) {
        this.rideNumber = rideNumber;
    }

    /**
     * Not static, so each entry needs an enclosing FriendHonorBean to be created and keeps a
     * reference to it. Serializing an entry therefore writes that enclosing bean as well.
     */
    public class PersonalAchievementlist implements Serializable {

        private String pointId;
        private String userId;
        /**
         * These two fields hide the outer fields of the same names, so inside this class avgSpeed
         * and rideNumber always mean the entry's own values.
         */
        private String avgSpeed;
        private String rideNumber;
        private String distance;
        private String rideHour;
        private String address;
        private String pointStr;
        private String isStart;
        private String createTime;

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getRideHour() {
            return rideHour;
        }

        public void setRideHour(String rideHour) {
            this.rideHour = rideHour;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * No totalMileage field is declared here, so the name resolves to the enclosing bean's
         * field. If the outer totalMileage is "120", every entry bound to that bean returns "120".
         */
        public String getTotalMileage() {
            return totalMileage;
        }

        /**
         * Likewise reads the enclosing bean's totalMinutes. There is no matching setter here, so
         * the value can only change through the outer bean.
         */
        public String getTotalMinutes() {
            return totalMinutes;
        }

        /**
         * Returns the entry's own avgSpeed, not the outer average, even though getTotalMileage
         * above reads outer data.
         */
        public String getAvgSpeed() {
            return avgSpeed;
        }

        public void setAvgSpeed(String avgSpeed) {
            this.avgSpeed = avgSpeed;
        }

        public String getRideNumber() {
            return rideNumber;
        }

        public void setRideNumber(String rideNumber) {
            this.rideNumber = rideNumber;
        }

        public String getPointId() {
            return pointId;
        }

        public void setPointId(String pointId) {
            this.pointId = pointId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPointStr() {
            return pointStr;
        }

        public void setPointStr(String pointStr) {
            this.pointStr = pointStr;
        }

        public String getIsStart() {
            return isStart;
        }

        public void setIsStart(String isStart) {
            this.isStart = isStart;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
