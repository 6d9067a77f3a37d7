/*
 * Immutable riding record of a friend: location, time, journey and duration, all stored as
 * preformatted strings given to the constructor.
 */
package com.seldevo.electrombile.bean;

/**
 * 好友的一条骑行记录
 */
public class FriendsHonor {

    private String location;
    private String time;
    private String journey;
    private String duration;

    /**
     * The arguments are stored in the order location, time, journey, duration. Because all four
     * are strings, swapping two of them still compiles but shows them under the wrong labels.
     */
    public FriendsHonor(String location, String time, String journey, String duration) {
        this.location = location;
        this.time = time;
        this.journey = journey;
        this.duration = duration;
    }

    public String getLocation() {
        return location;
    }

    public String getTime() {
        return time;
    }

    public String getJourney() {
        return journey;
    }

    public String getDuration() {
        return duration;
    }
}
