// Stand-in for the Baidu map SDK (needs a device and a key; not served here): the stand-in keeps no map
// datum of its own, so converting hands back the coordinate it was given.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    private LatLng coord;

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        return coord;
    }
}
