// Stand-in for the Baidu map SDK (needs a device and a key; not served here): keeps the overlays, map status,
// my-location data and listeners it is given so they can be read back; draws nothing. It counts as loaded
// on the main looper's next turn after the first load callback is set.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private float maxZoom = 21f, minZoom = 3f;
    private boolean loaded;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private MyLocationConfiguration locationConfiguration;
    private boolean myLocationEnabled;
    private MyLocationData locationData;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    /** 地图在第一次设置回调后的主线程循环中“加载完成”，只回调一次 */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded) return;
        loaded = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (loadedCallback != null) loadedCallback.onMapLoaded();
            }
        });
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /** MapView 拖动时：0 开始，1 移动（新中心），2 结束 */
    void moved(int phase, LatLng target) {
        mapStatus = new MapStatus(target, mapStatus.zoom);
        if (statusChangeListener == null) return;
        if (phase == 0) statusChangeListener.onMapStatusChangeStart(mapStatus);
        else if (phase == 1) statusChangeListener.onMapStatusChange(mapStatus);
        else statusChangeListener.onMapStatusChangeFinish(mapStatus);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
    }

    public void setMapStatus(MapStatusUpdate update) {
        // 未给出的中心或缩放级别保持不变；没有状态时不变
        MapStatus s = update.status;
        if (s == null) return;
        float zoom = Float.isNaN(s.zoom) ? mapStatus.zoom : Math.max(minZoom, Math.min(maxZoom, s.zoom));
        mapStatus = new MapStatus(s.target != null ? s.target : mapStatus.target, zoom);
    }

    /**
     * Applies the update at once through setMapStatus, with no animation, unlike the SDK, which
     * moves the map to the new status over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    /** 参数为null时不加覆盖物，返回null */
    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay overlay = options.getOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * The data is only kept for getLocationData; unlike the SDK, which shows it on the map's
     * my-location layer when enabled, nothing is drawn.
     */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }
}
