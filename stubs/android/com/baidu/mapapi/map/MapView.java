// Stand-in for the Baidu map SDK (needs a device, native libraries and a key; not served here): a plain view that
// draws no map; its BaiduMap keeps what the app puts on it. Dragging it moves the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();
    private float lastX, lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setCustomMapStylePath(String path) {
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public BaiduMap getMap() {
        return map;
    }

    /** 拖动：中心随手指反向移动（缩放级别 z 时一周 256·2^z 像素），按下、移动、松手时通知地图状态变化 */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked();
        LatLng c = map.getMapStatus().target;
        if (a == MotionEvent.ACTION_MOVE && c != null) {
            double deg = 360 / (256 * Math.pow(2, map.getMapStatus().zoom));
            map.moved(1, new LatLng(c.latitude + (e.getY() - lastY) * deg * Math.cos(Math.toRadians(c.latitude)),
                    c.longitude - (e.getX() - lastX) * deg));
        } else if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_UP) {
            map.moved(a == MotionEvent.ACTION_DOWN ? 0 : 2, c);
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
