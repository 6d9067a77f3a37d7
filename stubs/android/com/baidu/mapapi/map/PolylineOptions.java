// Stand-in for the Baidu map SDK (needs a device and a key; not served here): what a line is made from (at least 2 points, as the SDK requires).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points;
    private int width;
    private int color;

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** 同SDK: 一条线至少要两个点 */
    public PolylineOptions points(List<LatLng> points) {
        if (points == null || points.size() < 2) throw new IllegalArgumentException("a polyline needs at least 2 points");
        this.points = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay getOverlay() {
        return new Polyline(points, width, color);
    }
}
