/*
 * Shows the phone's own position on a Baidu map, together with its street address. A
 * LocationClient reports fixes about every five seconds to onReceiveLocation, which moves the
 * my-location marker. The first fix also centres the map at zoom 16 and starts one reverse
 * geocode, whose callback fills the address text. The MapView follows the activity's resume, pause
 * and destroy; destroy also stops the client and frees the geocoder.
 */
package com.seldevo.electrombile.activity;

import android.widget.TextView;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 我的位置: 未绑定车辆时"找车"显示手机自己的位置和地址
 */
public class MyLocationActivity extends BaseTitleActivity implements BDLocationListener, OnGetGeoCoderResultListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView tv_address;
    private LocationClient mLocClient;
    private GeoCoder geoCoder;
    /**
     * Cleared on the first fix so the camera move and the address lookup happen once; later fixes
     * only move the marker.
     */
    private boolean isFirstLoc = true;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_my_location);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("我的位置");
        setSwipeBackEnable(false);
        mMapView = (MapView) findViewById(R.id.my_location_map);
        tv_address = (TextView) findViewById(R.id.tv_my_location_address);
        mMapView.showZoomControls(false);
    }

    @Override
    protected void initData() {
        mBaiduMap = mMapView.getMap();
        // The location layer must be on for setMyLocationData to draw the marker.
        mBaiduMap.setMyLocationEnabled(true);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll gives coordinates in the map's own system, so fixes are drawn without conversion.
        option.setCoorType("bd09ll");
        // The scan span is in milliseconds: a fix about every 5 s until stop.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A fix may arrive as null. mBaiduMap is set before start, so the second check matters
        // only if that order changes.
        if (location == null || mBaiduMap == null) {
            return;
        }
        mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build());
        // 第一次定位时移到该处并查地址
        if (isFirstLoc) {
            isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(ll).zoom(16).build()));
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        }
    }

    /**
     * Only reverse geocoding is requested, so forward results never arrive here.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A missing result or any error code shows the fallback text.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            tv_address.setText("暂未获取到地理位置");
        } else {
            tv_address.setText(result.getAddress());
        }
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the fixes and frees the geocoder before the map itself is destroyed.
        mLocClient.stop();
        geoCoder.destroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();
    }
}
