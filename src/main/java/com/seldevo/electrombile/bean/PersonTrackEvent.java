/*
 * Carries a list of Baidu LatLng points, set once by the constructor and read through getlatLngs.
 */
package com.seldevo.electrombile.bean;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class PersonTrackEvent {
    private ArrayList<LatLng> latLngs =  new ArrayList<>();

    /**
     * Replaces the initial empty list with the caller's reference. A null argument makes
     * getlatLngs return null, and later edits to the caller's list show through here.
     */
    public PersonTrackEvent(ArrayList<LatLng> latLngs){
        this.latLngs = latLngs;
    }

    public ArrayList<LatLng> getlatLngs() {
        return latLngs;
    }

}
