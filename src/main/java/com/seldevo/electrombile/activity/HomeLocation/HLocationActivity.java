/*
 * Shows a vehicle's position and track on a Baidu map, in one of two modes chosen by the "type"
 * extra. For type 1 it starts the device location client and centres on the phone's first fix. For
 * any other type it draws the stored track from the "latLngs" extra, with start and end markers
 * and a polyline, centred on its last point. Incoming Gpse fixes then extend the drawing one
 * segment at a time through the lngs buffer, and reverse-geocode results fill textView2 and close
 * the loading dialog.
 */
package com.seldevo.electrombile.activity.HomeLocation;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.bean.NoticeVo;
import com.seldevo.electrombile.tlv.Gpse;
import com.seldevo.electrombile.utils.LogUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapLoadedCallback so that onMapLoaded can reset the zoom once the map tiles are
 * ready.
 */
public class HLocationActivity extends BaseTitleActivity implements BaiduMap.OnMapLoadedCallback {

    private ImageView imback;
    private MapView mMapView;

    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    /**
     * Registered with mLocClient in initLocation; it receives each fix from the location client.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;

    /**
     * Target and zoom last built for the map; initData sets it to the stored track's last point
     * before animating to it.
     */
    private MapStatus ms;
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Handle to the end marker currently on the map, kept so addCustomElementsDemo2 can remove it
     * before drawing the next one.
     */
    private Marker mMarkerB;

    private TextView textView2;
    /**
     * Coordinates of the phone's first location fix, used only for its reverse geocode.
     */
    private double latitude_;
    private double longitude_;
    private GeoCoder geoCoder;
    private String address;
    private ArrayList<Gpse> gps;

    /**
     * Live track buffer; addCustomElementsDemo seeds it with the stored track's last point, so the
     * first live fix connects to that track.
     */
    private ArrayList<LatLng> lngs = new ArrayList<>();
    /**
     * Stored track passed in the intent; used only when type is not 1.
     */
    private ArrayList<LatLng> latLngs;
    private BitmapDescriptor bdA;
    /**
     * Initialised here so the end icon exists even when addCustomElementsDemo never runs, as in
     * type 1 mode.
     */
    private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
    private MarkerOptions ooA;
    private MarkerOptions ooB;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A static style path under external storage, applied before super.onCreate runs the base
        // activity setup.
        MapView.setCustomMapStylePath(Environment.getExternalStorageDirectory() + File.separator + "style_json/style");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_location);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("爱车位置");
        // The loading dialog stays open until closeDialog is called, either by the geocoder
        // listener or on the first location fix.
        showDialog();
        setSwipeBackEnable(false);//禁止侧滑

        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        textView2 = (TextView) findViewById(R.id.textView2);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
    }

    @Override
    protected void initData() {
        // A missing extra yields -1, which falls into the stored-track branch.
        type = getInt("type", -1);
        if (type != 1) {
            latLngs = (ArrayList<LatLng>) getIntent().getSerializableExtra("latLngs");
            // At least two points are required; with zero or one point this branch draws nothing
            // and starts no geocode.
            if (latLngs != null && latLngs.size() > 1) {
                // Centres on the last point, so a three-point track targets index 2.
                ms = new MapStatus.Builder().target(
                        new LatLng(latLngs.get(latLngs.size() - 1).latitude, latLngs.get(latLngs.size() - 1).longitude))
                        .zoom(16).build();
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(listener);
                // The resulting address arrives asynchronously in listener and is written to
                // textView2.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
                        new LatLng(latLngs.get(latLngs.size() - 1).latitude, (latLngs.get(latLngs.size() - 1).longitude))));
//			设置地图生定位状态
                mBaiduMap = mMapView.getMap();
                // Limits the user's zoom to levels 4 through 18.
                mBaiduMap.setMaxAndMinZoomLevel(18, 4);
                // After loading, onMapLoaded applies zoom 16 around the current centre.
                mBaiduMap.setOnMapLoadedCallback(this);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                addCustomElementsDemo();
            }
        } else {
            initLocation(1);
        }
    }

    /**
     * Removes every overlay, including markers and polylines, so the track is redrawn from scratch
     * by later fixes.
     */
    public void onEventMainThread(NoticeVo noticeVo) {
        LogUtils.d("设备重新上电，清空百度地图脏数据，重新绘制");
        mBaiduMap.clear();
    }

    /**
     * Turns on the my-location layer and starts the location client, which polls every 1000 ms in
     * bd09ll coordinates and sends each fix to myListener.
     */
    private void initLocation(int type) {

//			设置地图生定位状态
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMaxAndMinZoomLevel(18, 4);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode shows the location dot without making the map follow it.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        mBaiduMap.setMyLocationEnabled(true);
//            定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A one-second scan span produces repeated fixes, but only the first one recentres the map
        // and geocodes.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * Draws a start marker at the first point, an end marker at the last point, and a polyline
     * through every point, first from gps and then from latLngs.
     */
    public void addCustomElementsDemo() {
        bdA = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_st);
        bdB = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_en);
        if (gps != null && gps.size() > 1) {
            List<LatLng> pts = new ArrayList<LatLng>();
            for (int i = 0; i < gps.size(); i++) {
                Gpse gpse = gps.get(i);
                LatLng p2 = new LatLng(gpse.getLatitude(), gpse.getLongitude());
                pts.add(p2);
                // 构建Marker图标
                if (i == 0) {//起点
                    ooA = new MarkerOptions().position(p2).icon(bdA)
                            .zIndex(12).draggable(true);
                } else if (i == gps.size() - 1) {//终点
                    ooB = new MarkerOptions().position(p2).icon(bdB)
                            .zIndex(12).draggable(true);
                }
                mBaiduMap.addOverlay(ooA);
                mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));
            }
            OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                    .color(0xAB000000).points(pts);
            mBaiduMap.addOverlay(ooPolyline1);
        }
        if (latLngs != null && latLngs.size() > 1) {
            LatLng llA = latLngs.get(0);
            LatLng llB = latLngs.get(latLngs.size() - 1);
            ooA = new MarkerOptions().position(llA).icon(bdA)
                    .zIndex(12).draggable(true);
            ooB = new MarkerOptions().position(llB).icon(bdB)
                    .zIndex(12).draggable(true);
            // Seeds the live buffer, so the next Gpse fix draws a segment from the stored end
            // point.
            lngs.add(latLngs.get(latLngs.size() - 1));
            mBaiduMap.addOverlay(ooA);
            mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));
            OverlayOptions ooPolyline1 = new PolylineOptions().width(10).color(0xAB000000).points(latLngs);
            mBaiduMap.addOverlay(ooPolyline1);
        }
    }

    /**
     * Handles a Gpse fix; a fix with a latitude or longitude of 0.0 or below, such as (0.0,
     * 113.2), is ignored entirely.
     */
    public void onEventMainThread(Gpse gpses) {
        double latitude = gpses.getLatitude();
        double longitude = gpses.getLongitude();

        if (latitude > 0.0 && longitude > 0.0) {
            if (lngs.size() > 1) {
                LatLng llA = lngs.get(0);
                LatLng llB = lngs.get(1);
                ooA = new MarkerOptions().position(llA).icon(bdA)
                        .zIndex(12).draggable(true);
                ooB = new MarkerOptions().position(llB).icon(bdB)
                        .zIndex(12).draggable(true);
                mBaiduMap.addOverlay(ooA);
                mBaiduMap.addOverlay(ooB);
            }
            // The new point is appended before the redraw, so addCustomElementsDemo2 sees the
            // previous point at index 0 and this point at the end.
            lngs.add(new LatLng(latitude, longitude));
            // Each accepted fix creates a new GeoCoder in the shared field, and its address
            // replaces the text shown.
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(listener);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
                    new LatLng(latitude, longitude)));

            LogUtils.d("收到5秒上传经纬度：" + longitude + "---" + latitude + "---继续绘制轨迹");
            ms = new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(16).build();
            addCustomElementsDemo2();
        }
    }

    /**
     * lngs acts as a sliding window. With lngs=[P0] and a new fix P1, the list becomes [P0,P1], the
     * P0–P1 segment is drawn, and P0 is removed, leaving [P1] for the next fix. Without a stored
     * track the first fix only gets the end marker and stays as P0.
     */
    private void addCustomElementsDemo2() {
        // Removing the old end marker first keeps a single end marker from this method at the
        // newest point.
        if (mMarkerB != null) mMarkerB.remove();
        ooB = new MarkerOptions().position(lngs.get(lngs.size() - 1)).icon(bdB)
                .zIndex(12).draggable(true);
        mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));
        if (lngs.size() < 2) return;
        OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                .color(0xAB000000).points(lngs);
        mBaiduMap.addOverlay(ooPolyline1);
        lngs.remove(0);
    }

    @Override
    public void onMapLoaded() {
        ms = new MapStatus.Builder().zoom(16).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    @Override
    protected void onPause() {
        // MapView must receive the activity's lifecycle calls so the map pauses, resumes and frees
        // its resources with the screen.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // mLocClient exists only in type 1 mode and geoCoder only after a geocode has started,
        // hence the null checks.
        if (mLocClient != null) mLocClient.stop();
        if (geoCoder != null) geoCoder.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * One listener is shared by every GeoCoder this activity creates, so all address results go to
     * the same text view.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null
                    && result.error != SearchResult.ERRORNO.NO_ERROR) {
                // GEO搜索服务，编码地理位置
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

            // On a null or failed result, the toast and the text view show the same message, and
            // the dialog is closed so the screen does not stay blocked.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(HLocationActivity.this, "暂未获取到地理位置", Toast.LENGTH_SHORT).show();
                textView2.setText("暂未获取到地理位置");
                closeDialog();
                return;
            }
            address = result.getAddress();
            // Addresses longer than 16 characters are cut; a 20-character address shows its first
            // 16 characters plus "...", while a 16-character address is shown unchanged.
            textView2.setText(address.length() > 16 ? address
                    .substring(0, 16) + "..." : address);
            closeDialog();

        }
    };

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes are dropped if none arrived or the map is not yet set.
            if (location == null || mBaiduMap == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // Every fix moves the location dot, even after the first fix has been handled.
            mBaiduMap.setMyLocationData(locData);
            // The recentre and geocode happen only for the first fix; isFirstLoc stays false
            // afterwards.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(16.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
                latitude_ = location.getLatitude();
                longitude_ = location.getLongitude();

                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(listener);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(
                        new LatLng(latitude_, longitude_)));
                // The dialog closes as soon as the first fix is handled, without waiting for the
                // address.
                closeDialog();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

}
