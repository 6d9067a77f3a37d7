/*
 * Ride statistics totals held as doubles: power consumed, emission reduction, total ride time,
 * average speed and mileage. Any value never set reads as 0.0, not as missing.
 */
package com.seldevo.electrombile.bean;

/**
 * 历史骑行统计后台返回的数据
 */
public class StatisticBeanVo {

    private double conPower;      //消耗动力
    private double emissReduc;     //节能减排
    private double rideTimeLong;  //总时长
    private double avgSpeed;      //平均每秒速度
    private double mileage;       //总里程

    public double getConPower() {
        return conPower;
    }

    public void setConPower(double conPower) {
        this.conPower = conPower;
    }

    public double getEmissReduc() {
        return emissReduc;
    }

    public void setEmissReduc(double emissReduc) {
        this.emissReduc = emissReduc;
    }

    public double getRideTimeLong() {
        return rideTimeLong;
    }

    public void setRideTimeLong(double rideTimeLong) {
        this.rideTimeLong = rideTimeLong;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }
}
