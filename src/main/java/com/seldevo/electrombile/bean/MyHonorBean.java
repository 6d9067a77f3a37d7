/*
 * Serializable holder for a rider's minutes, mileage, average speed and car model name, all stored
 * as strings with no conversion. The average-speed property uses the name AvgSeep in its field,
 * getter and setter, so code that matches properties by name must use that spelling.
 */
package com.seldevo.electrombile.bean;

import java.io.Serializable;

public class MyHonorBean implements Serializable {

    private String minutes;
    private String mileage;
    private String AvgSeep;
    private String carModelName;

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getAvgSeep() {
        return AvgSeep;
    }

    /**
     * The parameter avgSeep differs from the field AvgSeep only in case, so the assignment without
     * this still writes the field.
     */
    public void setAvgSeep(String avgSeep) {
        AvgSeep = avgSeep;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }
}
