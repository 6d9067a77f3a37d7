/*
 * Shows the vehicle on a Baidu map. It draws either a recorded track passed in the intent, with
 * start and end markers, or, when no usable track is given, the phone's own position from a
 * location client. Live coordinates arriving as Gpse events extend the line one segment at a time
 * and move the end marker. Each new point is reverse-geocoded into an address shown, shortened, in
 * textView2. The field lngs carries the last drawn point between events, so each new segment
 * starts where the previous one ended, and a NoticeVo event wipes all overlays.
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
 * Implements OnMapLoadedCallback so onMapLoaded can reset the zoom once the map has loaded; both
 * branches of initData register this activity on the map.
 */
public class HLocationActivityNoCar extends BaseTitleActivity implements
        BaiduMap.OnMapLoadedCallback {
    // 车辆位置
    private LocationClient mLocClient;
    /**
     * Registered with the location client in initLocation; as an inner class it reaches mBaiduMap,
     * the geocoder listener and the dialog of this activity.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Cleared on the first fix and never set back, so the camera centers on the phone only once
     * while later fixes just move the location dot.
     */
    boolean isFirstLoc = true; // 是否首次定位
    private BaiduMap mBaiduMap;
    /**
     * Shared map status: initData points it at the last track point, each live point retargets it,
     * and onMapLoaded replaces it with a zoom-only status.
     */
    private MapStatus ms;
    private GeoCoder geoCoder;
    private double latitude_;
    private double longitude_;
    private String address;
    private int type;
    private MapView mMapView;

    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the style path is set before anything in the base class
        // runs; the style file is read from a style_json folder on external storage.
        MapView.setCustomMapStylePath(Environment.getExternalStorageDirectory()
                +File.separator+ "style_json/style");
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
        // The loading dialog stays up until closeDialog runs from the first location fix or from a
        // reverse geocode result.
        showDialog();
        setSwipeBackEnable(false);
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        textView2 = (TextView) findViewById(R.id.textView2);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 隐藏比例尺
        mMapView.showScaleControl(false);

    }

    @Override
    protected void initData() {
        // A type of 1 goes straight to the phone's location; any other value, including the
        // default -1, checks the intent for a track.
        type = getInt("type", -1);
        if(type!=1){
            int bb=getIntent().getIntExtra("bbb",0);
            gps= (ArrayList<Gpse>) getIntent().getSerializableExtra("gps");
            /**如果没有轨迹，显示所在位置**/
            if(bb!=2||gps==null||gps.size()<=1){
                initLocation(1);
                return ;
            }
            // The camera targets the last track point at zoom 16, and the same point is
            // reverse-geocoded so the label names where the vehicle ended.
            ms = new MapStatus.Builder()
                    .target(new LatLng(gps.get(gps.size()-1).getLatitude(), gps.get(gps.size()-1).getLongitude()))
                    .zoom(16).build();
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(listener);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(gps.get(gps.size()-1).getLatitude(), gps.get(gps.size()-1)
                            .getLongitude())));
            mBaiduMap = mMapView.getMap();
            // Zoom is clamped to the range 4 to 18, so the zoom 16 used throughout stays valid.
            mBaiduMap.setMaxAndMinZoomLevel(18, 4);
            mBaiduMap.setOnMapLoadedCallback(this);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            addCustomElementsDemo();
        }else{
            initLocation(1);
        }

    }
    /**设备重新上电，清空地图**/
    public void onEventMainThread(NoticeVo noticeVo)
    {
        LogUtils.d("设备重新上电，清空百度地图脏数据，重新绘制");
        // Removes every overlay, including track and markers; lngs is left as it is, so the next
        // live point still draws a segment from the last known point.
        mBaiduMap.clear();

    }


    /**
     * Sets up the map as the track branch does, then turns on the location layer and starts
     * polling the phone's position.
     */
    private void initLocation(int type) {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMaxAndMinZoomLevel(18, 4);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 实例化当前定位位置
        mLocClient = new LocationClient(this); // 声明LocationClient类
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置百度地图坐标类型
        // Asks for a fix every 1000 ms, so MyLocationListenner runs about once a second until
        // onDestroy stops the client.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    // 添加图标
    private BitmapDescriptor bdA;
    /**
     * Loaded here and again in addCustomElementsDemo; addCustomElementsDemo2 uses it for the
     * moving end marker even when no track was drawn.
     */
    private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
    private MarkerOptions ooA;
    private MarkerOptions ooB;
    private ArrayList<LatLng> latLngs;
    /**
     * Handle to the end marker currently on the map, kept so addCustomElementsDemo2 can remove it
     * before placing the new one.
     */
    private Marker mMarkerB;
    private ArrayList<Gpse> gps;
    private TextView textView2;
    private ImageView imback;

    public void addCustomElementsDemo() {
        bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        if(gps!=null&&gps.size()>1){
            List<LatLng> pts = new ArrayList<LatLng>();
            for (int i = 0; i < gps.size(); i++) {
                Gpse gpse = gps.get(i);
                LatLng latLng1 = new LatLng(gpse.getLatitude(), gpse.getLongitude());
                pts.add(latLng1);
                // Only the first and last indices build marker options; middle points only feed
                // the polyline.
                if (i == 0) {
                    ooA = new MarkerOptions().position(latLng1)
                            .icon(bdA).zIndex(12)
                            .draggable(true);
                } else if (i == gps.size() - 1) {
                    ooB = new MarkerOptions().position(latLng1)
                            .icon(bdB).zIndex(12)
                            .draggable(true);
                }
                mBaiduMap.addOverlay(ooA);
                mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
            }
            OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                    .color(0xaaFF0000).points(pts);
            mBaiduMap.addOverlay(ooPolyline1);
            lngs.add(pts.get(pts.size() - 1));
        }
        // latLngs is drawn the same way: markers at its first and last elements, one line through
        // all of them, and its last point also added to lngs.
        if (latLngs != null && latLngs.size() > 1) {
            LatLng latLng1 = latLngs.get(0);
            LatLng latLng2 = latLngs.get(latLngs.size() - 1);
            ooA = new MarkerOptions().position(latLng1)
                    .icon(bdA).zIndex(12).draggable(true);
            ooB = new MarkerOptions().position(latLng2)
                    .icon(bdB).zIndex(12).draggable(true);
            lngs.add(latLngs.get(latLngs.size() - 1));
            mBaiduMap.addOverlay(ooA);
            mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
            OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                    .color(0xaaFF0000).points(latLngs);
            mBaiduMap.addOverlay(ooPolyline1);
        }
    }
    /**
     * Points waiting to be joined: usually the last drawn point, briefly two while a new segment
     * is drawn, after which addCustomElementsDemo2 drops the older one.
     */
    private ArrayList<LatLng> lngs = new ArrayList<LatLng>();
    public void onEventMainThread(Gpse gpses) {
        double latitude =  gpses.getLatitude();
        double longitude = gpses.getLongitude();
        // Points with a zero or negative latitude or longitude are dropped, so a 0,0 report
        // neither extends the line nor triggers a lookup.
        if(latitude>0&&longitude>0){
            // With two or more pending points, start and end markers are placed again at the first
            // two entries before the new point is appended.
            if (lngs.size()>1) {
                LatLng latLng1 = lngs.get(0);
                LatLng latLng2 = lngs.get(1);
                ooA = new MarkerOptions().position(latLng1)
                        .icon(bdA).zIndex(12)
                        .draggable(true);
                ooB = new MarkerOptions().position(latLng2)
                        .icon(bdB).zIndex(12).draggable(true);
                mBaiduMap.addOverlay(ooA);
                mBaiduMap.addOverlay(ooB);
            }
            lngs.add(new LatLng(latitude, longitude));
            // A new GeoCoder is made for each point; its answer reaches textView2 through
            // listener.
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(listener);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(latitude, longitude)));
            LogUtils.d("收到5秒上传经纬度：" + longitude + "---" + latitude + "---继续绘制轨迹");
            // Only stores the new target in ms; the camera itself is not moved here.
            ms = new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(16).build();
            addCustomElementsDemo2();
        }
    }

    /**
     * Removes the old end marker, if any, and moves it to the newest point. Without a track the
     * first live point is kept until the next one, so the line joins them.
     */
    private void addCustomElementsDemo2() {
        if (mMarkerB != null) mMarkerB.remove();
        ooB = new MarkerOptions().position(lngs.get(lngs.size()-1))
                .icon(bdB).zIndex(12).draggable(true);
        mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
        if (lngs.size() < 2) return;
        OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                .color(0xaaFF0000).points(lngs);
        mBaiduMap.addOverlay(ooPolyline1);
        // Trace: after a track, lngs is [T]; a live point P makes it [T, P], the segment from T to
        // P is drawn and T is removed, leaving [P] as the start of the next segment.
        lngs.remove(0);
    }

    @Override
    public void onMapLoaded() {
        // No target is given, so the map keeps its current center and only the zoom returns to 16.
        ms = new MapStatus.Builder().zoom(16).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    @Override
    protected void onPause() {
        // The map view is paused and resumed together with the activity, as the Baidu map SDK
        // requires.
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
        // mLocClient exists only if initLocation ran, hence the null check; stopping it ends the
        // per-second callbacks before the map view is destroyed.
        if (mLocClient != null) mLocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }

    // 定位
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes, and fixes that arrive before mBaiduMap is set, are ignored.
            if (location == null || mBaiduMap == null)
                return;
            // 设置定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location
                        .getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(16);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory
                        .newMapStatus(builder.build()));
                // The first fix is stored in latitude_ and longitude_ and reverse-geocoded, which
                // fills the address label.
                latitude_ = location.getLatitude();
                longitude_ = location.getLongitude();
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(listener);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(new LatLng(latitude_, longitude_)));
                // Closes the dialog from initView; the geocode callback also calls closeDialog, so
                // whichever finishes first hides it.
                closeDialog();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        // Only reverse lookups are made in this class, so a forward result is ignored either way.
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详细地址获取失败
                return;
            }
        }

        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // On a null or failed result, a toast and the label both say that no location was
                // obtained yet, and the dialog is still closed so it does not stay on screen.
                Toast.makeText(HLocationActivityNoCar.this, "暂未获取到地理位置", Toast.LENGTH_SHORT).show();
                textView2.setText("暂未获取到地理位置");
                closeDialog();
                return;
            }
            address = result.getAddress();
            // Addresses longer than 16 characters are cut: a 20-character address shows its first
            // 16 plus "...", 19 characters in all; 16 or fewer show in full.
            textView2.setText(address.length() > 16 ? address.substring(0, 16)
                    + "..." : address);
            closeDialog();

        }
    };


}
