/*
 * Shows the user's riding statistics for a chosen period next to a map that draws a ride track or,
 * when there is no usable track, follows the device's current position. A track passed in the
 * intent under "gps" is drawn at start-up. Each period tab sends two POST requests: one for the
 * statistics and one for the track bytes. Both replies arrive in onRequestSuccess, and the track
 * reply is decoded into the shared gps list that addCustomElementsDemo turns into start and end
 * markers plus a line. With fewer than two points, initLocation starts a location client whose
 * listener centres the map on the first fix after isFirstLoc is set. Both paths reverse-geocode
 * one point into address, the share button builds a link from the selected timeState, and
 * lifecycle calls are passed on to the MapView.
 */
package com.seldevo.electrombile.activity;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.base.BaseTitleActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.Constant;
import com.seldevo.electrombile.bean.GpsVo;
import com.seldevo.electrombile.bean.MyHonorBean;
import com.seldevo.electrombile.bean.NoticeVo;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.tlv.BytesUtil;
import com.seldevo.electrombile.tlv.Gpse;
import com.seldevo.electrombile.utils.LogUtils;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.CircleImageView;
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
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <b>包 名</b>：com.seldevo.electrombile.activity<br>
 * <b>描 述</b>：个人成就（骑行数据与轨迹地图）<br>
 */
public class HomeBaiduMapActivityNoCar extends BaseTitleActivity implements BaiduMap.OnMapLoadedCallback{


    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView t_name;
    private TextView t_type;
    private TextView t_total;
    private TextView t_avgV;
    private TextView t_maxV;
    private TextView t_time;
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Re-armed to true before every initLocation call; the listener clears it after handling one
     * fix, so later fixes (one per second) only move the location marker and do not re-centre or
     * geocode again.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private LocationClient mLocClient;
    private BitmapDescriptor mCurrentMarker;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private MapStatus ms;
    private BitmapDescriptor bdA;
    private BitmapDescriptor bdB;
    /**
     * Track points in drawing order, where index 0 is the start and the last index is the end. It
     * comes from the intent at start-up and is replaced by decoded server data on each track
     * reply.
     */
    private ArrayList<Gpse> gps;
    private ArrayList<LatLng> latLngs;
    private ArrayList<LatLng> lngs = new ArrayList<>();
    private MarkerOptions ooA;
    private MarkerOptions ooB;
    private Marker mMarkerB;
    private String address;
    private TextView textView2;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate so the custom style file path is already in place when the
        // base class's creation steps run.
        MapView.setCustomMapStylePath(Environment.getExternalStorageDirectory() + File.separator + "style_json/style");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_myhonor);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("个人成就");
        // The dialog is closed later by the location listener, the geocode callback or a request
        // callback, whichever runs.
        showDialog();
        setSwipeBackEnable(false);
            mMapView = (MapView) findViewById(R.id.bmapView);// 地图
        textView2 = (TextView) findViewById(R.id.textView2);
        // 隐藏缩放按钮
        mMapView.showZoomControls(false);
        //隐藏掉比例尺
        mMapView.showScaleControl(false);
        mBaiduMap = mMapView.getMap();
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link carries the user id and the tab selected last, so with no tab tapped it
                // shares the default timeState of 1.
                url = com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/VOLTATS01_Site/demoShop/site/user/selectShareInfo.action?userId=") + BaseApplication.user.getUserId() + "&timeState=" + timeState;
                showShare();
            }
        });
        imback = (ImageView) findViewById(R.id.ic_myhonor_back);
        imback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeBaiduMapActivityNoCar.this.finish();
            }
        });
        t_name = (TextView) findViewById(R.id.honor_name);

        t_type = (TextView) findViewById(R.id.car_type);

        t_total = (TextView) findViewById(R.id.total_mileage);

        t_avgV = (TextView) findViewById(R.id.avg_velocity);

        t_maxV = (TextView) findViewById(R.id.max_velocity);

        t_time = (TextView) findViewById(R.id.ride_minute);

        rl1 = (RelativeLayout) findViewById(R.id.myhonor_today);
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The today tab asks for stats and track with state 1; the week and month tabs
                // below do the same with 2 and 3. timeState is stored only after the requests are
                // sent and is read only by the share link.
                queryHonor(1);
                loadGPSData1(1);
                timeState = 1;
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);

            }
        });
        rl2 = (RelativeLayout) findViewById(R.id.myhonor_week);
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               queryHonor(2);
                loadGPSData1(2);
                timeState = 2;
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.GONE);
            }
        });
        rl3 = (RelativeLayout) findViewById(R.id.myhonor_month);
        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              queryHonor(3);
                loadGPSData1(3);
                timeState = 3;
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.VISIBLE);
            }
        });
        img1= (ImageView) findViewById(R.id.iv_choose1);
        img2= (ImageView) findViewById(R.id.iv_choose2);
        img3= (ImageView) findViewById(R.id.iv_choose3);
        pImage = (CircleImageView) findViewById(R.id.user_icon);
        // Only today's stats are requested here; the map at start-up comes from the intent data
        // handled in initData, not from a track request.
        queryHonor(1);
        Picasso.with(this).load("http://203.0.113.10:8080/VOLTATS01_Site/" + BaseApplication.user.getUserAvatar()).into(pImage);
    }

    @Override
    protected void initData() {
        gps = (ArrayList<Gpse>) getIntent().getSerializableExtra("gps");
        // A track needs at least two points. With null, empty or one-point data the map falls back
        // to live location instead.
        if (gps!=null&&gps.size()>1){
            // Centres on the last point, the end of the ride, at zoom 16; the same point is
            // reverse-geocoded next.
            ms = new MapStatus.Builder().target(new LatLng(gps.get(gps.size()-1).getLatitude(), gps.get(gps.size()-1).getLongitude())).zoom(16).build();
            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(listener);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(gps.get(gps.size()-1).getLatitude(), gps.get(gps.size()-1).getLongitude())));
            mBaiduMap.setMaxAndMinZoomLevel(18, 4);
            mBaiduMap.setOnMapLoadedCallback(this);
            // 设置地图位置定位
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
            addCustomElementsDemo();// 添加终点图标和起点图标
        }else {
            isFirstLoc = true;
            initLocation(1);
        }
    }

    /**
     * Returns true only when every character is a digit. An empty string also gives true, because
     * the loop body never runs.
     */
    private boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void showShare() {
        String userName;
        // For an all-digit name, keeps the first 3 and last 4 of an 11-digit run and swaps the
        // middle 4 for a fixed word, e.g. "13812345678" becomes "138" + word + "5678". A digit
        // string that the pattern does not match is left unchanged.
        if (isNumeric(BaseApplication.user.getUserName())){
            userName =  BaseApplication.user.getUserName().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1VOLTA$2");
        }else {
            userName =  BaseApplication.user.getUserName();
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("我记录了" + userName + "在VOLTA电动的一段精彩骑行生活分享给你，快点开看看！");
        oks.setTitleUrl(url);
        oks.setText("热爱骑行的人永远年轻！");
        oks.setImageUrl(com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/VOLTATS01_Site/") + BaseApplication.user.getUserAvatar());
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite("ShareSDK");
        oks.setSiteUrl(url);
        oks.show(this);

    }

    /**
     * Removes every overlay, including the track markers and line, when a NoticeVo event is
     * delivered. Nothing is redrawn here until the next track reply or location fix.
     */
    public void onEventMainThread(NoticeVo noticeVo) {
        LogUtils.d("设备重新上电，清空百度地图脏数据，重新绘制");
        mBaiduMap.clear();
    }

    /**
     * 地图初始状态定位
     */
    private void initLocation(int type) {
        mBaiduMap.setMaxAndMinZoomLevel(18, 4);
        mBaiduMap.setOnMapLoadedCallback(this);
        // 设置地图位置定位
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        // 定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Stops any earlier client before replacing it, so repeated fallbacks after tab taps do
        // not leave several clients sending fixes to the same listener.
        if (mLocClient != null) mLocClient.stop();
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms asks for a new fix every second until the client is stopped in
        // onDestroy or replaced.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();


    }

    /**
     * <b>方法描述</b><br>
     * 添加起点、终点图标和轨迹线
     *
     */
    public void addCustomElementsDemo() {
        // Start and end icons come from drawables; the markers built from them are kept in ooA and
        // ooB for the final redraw.
        bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        if (gps != null && gps.size() > 1) {

            List<LatLng> pts = new ArrayList<LatLng>();
            Gpse gpse;
            for (int i=0;i<gps.size();i++){
                gpse = gps.get(i);
                LatLng latLng = new LatLng(gpse.getLatitude(),gpse.getLongitude());
                pts.add(latLng);
                // Point 0 gets the start icon and the last point gets the end icon; middle points
                // only add to the line.
                if (i==0){
                    ooA = new MarkerOptions().position(latLng).icon(bdA).zIndex(12).draggable(true);

                }else if (i==gps.size()-1){
                    ooB = new MarkerOptions().position(latLng).icon(bdB).zIndex(12).draggable(true);

                }
                mBaiduMap.addOverlay(ooA);
                mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
            }
            // A 10-pixel line through all points in order, coloured semi-transparent red in ARGB
            // form.
            OverlayOptions ooPolyline1 = new PolylineOptions().width(10).color(0xAAFF0000).points(pts);
            // Clears every overlay added so far, both from the loop and from earlier draws, so the
            // map ends with just the start marker, end marker and line.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(ooA);
            mBaiduMap.addOverlay(ooB);
            mBaiduMap.addOverlay(ooPolyline1);
        }
    }

    /**
     * The status is built with a zoom only, so the map keeps its current centre and just animates
     * to zoom 16 once tiles have loaded.
     */
    @Override
    public void onMapLoaded() {
        //自动缩放比例
        ms = new MapStatus.Builder().zoom(16).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }

    /**
     * <b>描述</b>：定位SDK监听函数<br>
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mBaiduMap == null) {
                return;
            }
            // Accuracy uses the fix radius, while the heading is fixed at 100 and does not come
            // from the device.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // On the first fix only, the map centres on it at zoom 16, the coordinates are stored
            // in latitude_ and longitude_ and geocoded, and the loading dialog is closed.
            if (isFirstLoc) {
                Log.e("进入定位模式", "");
                mBaiduMap.setMyLocationEnabled(true);
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(16);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                latitude_ = location.getLatitude();
                longitude_ = location.getLongitude();
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(listener);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude_,longitude_)));
                closeDialog();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        if (mLocClient != null) mLocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }

    private CircleImageView pImage;
    private RelativeLayout rl1, rl2, rl3;
    private ImageView img1, img2, img3,imback;
    private ImageView share;
    private String url;
    private int timeState = 1;

    /**
     * timeState is 1 for today, 2 for the week and 3 for the month, as sent by the three tabs. The
     * reply is handled by the SOCOTS_QUERY_MYHONOR branch of onRequestSuccess.
     */
    public void queryHonor(int timeState) {
        Map<String, Object> params = SignUtils.getParameters();
        params.put("aboutRun.userId", BaseApplication.user.getUserId());
        params.put("aboutRun.timeState", timeState);
        RequestAction.SOCOTS_QUERY_MYHONOR.parameter.setParameters(params);
        sendPostRequest(MyHonorBean.class, RequestAction.SOCOTS_QUERY_MYHONOR);
        showDialog("加载中");
    }

    private MyHonorBean myHonorBean;

    @Override
    public void onRequestSuccess(ResponseSuccess response) {
        super.onRequestSuccess(response);
        switch (response.getRequestAction()) {
            case SOCOTS_QUERY_MYHONOR: {
                // Fills the stats panel from the reply. The car model is set only when present, so
                // a null keeps the previous text.
                myHonorBean = (MyHonorBean) response.getResultContent();

                t_name.setText(BaseApplication.user.getUserName());
                if (myHonorBean.getCarModelName() != null) {
                    t_type.setText(myHonorBean.getCarModelName());
                }
                t_total.setText(myHonorBean.getMileage());
                t_avgV.setText(myHonorBean.getAvgSeep());
                t_time.setText(myHonorBean.getMinutes());
                // A minutes value of exactly "0.0" shows a max speed of 0. Any other value shows
                // the shared Constant.maxV and not a value from this reply.
                if (myHonorBean.getMinutes().equals("0.0")){
                    t_maxV.setText("0");
                }else {
                    t_maxV.setText(Constant.maxV);
                }
                closeDialog();
            }
            break;
            case SOCOTS_SELECT_MY_LAST_TRAIL1: {
                Log.e("测试是哪个文件", "首页成功回调");
                GpsVo gpsVo = (GpsVo) response.getResultContent();
                LogUtils.d(gpsVo.getGpsArry());
                // Splits the encoded track into one byte record per point, each then read for
                // longitude and latitude.
                List<byte[]> bytes = BytesUtil.byteList(gpsVo.getGpsArry());
                // 未通过 Intent 传入轨迹时 gps 为空
                if (gps == null) {
                    gps = new ArrayList<>();
                }
                // Replaces any intent track with this reply's points, so the map always shows the
                // period just requested.
                gps.clear();
                for (int i = 0; i < bytes.size(); i++) {
                    byte[] buf = bytes.get(i);
                    double lng = BytesUtil.getLongitude(buf);
                    double lat = BytesUtil.getLatitude(buf);
                    // Drops points whose longitude or latitude is zero or negative; for example, a
                    // record decoding to (0, 0) never reaches the map.
                    if (lng > 0 && lat > 0) {
                        // Coordinates are converted before storage. Gpse takes longitude first,
                        // then latitude.
                        LatLng latLng = BytesUtil.convert(lat, lng);
                        gps.add(new Gpse(latLng.longitude, latLng.latitude));
                    }
                }

                if (gps != null && gps.size() > 1) {
                    // Turns off the live location layer while a track is shown; the else branch
                    // below turns it back on through initLocation.
                    mBaiduMap.setMyLocationEnabled(false);
                    ms = new MapStatus.Builder().target(new LatLng(gps.get(gps.size()-1).getLatitude(), gps.get(gps.size()-1).getLongitude())).zoom(16).build();
                    geoCoder = GeoCoder.newInstance();
                    geoCoder.setOnGetGeoCodeResultListener(listener);
                    geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(gps.get(gps.size()-1).getLatitude(), gps.get(gps.size()-1).getLongitude())));
                    mBaiduMap.setMaxAndMinZoomLevel(18, 4);
                    mBaiduMap.setOnMapLoadedCallback(this);
                    // 设置地图位置定位
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                    addCustomElementsDemo();// 添加终点图标和起点图标
                } else {
                    isFirstLoc = true;
                    initLocation(1);
                }
                // Closes the dialog that queryHonor opened, since the track request opens none of
                // its own.
                closeDialog();
            }
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        // Only the stats request has a failure branch, which shows a toast and closes the dialog.
        switch (failure.getRequestAction()) {
            case SOCOTS_QUERY_MYHONOR: {
                showToast("查询个人成就失败");
                closeDialog();
            }
            break;
        }
    }

    private void loadGPSData1(int timeState) {
        // Clears the old track right away, so the map stays empty until the new track reply or a
        // location fix arrives.
        mBaiduMap.clear();
        final Map<String, Object> params = SignUtils.getParameters();
        params.put("userId", BaseApplication.user.getUserId());
        params.put("timeState", timeState);
        RequestAction.SOCOTS_SELECT_MY_LAST_TRAIL1.parameter.setParameters(params);
        sendPostRequest(GpsVo.class, RequestAction.SOCOTS_SELECT_MY_LAST_TRAIL1);

    }

    private GeoCoder geoCoder;

    private double latitude_;
    private double longitude_;
    /**
     * One listener shared by every GeoCoder created here. The reverse result sets address, and the
     * forward result is ignored.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        // 反地理编码查询结果回调函数
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A toast is shown for a null or failed result, but a non-null result still overwrites
            // address even when it carries an error.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详细地址获取失败
                Toast.makeText(HomeBaiduMapActivityNoCar.this, "暂未获取到地理位置", Toast.LENGTH_SHORT).show();
            }
            if (result != null) {
                address = result.getAddress();
            }
            closeDialog();
        }

        // 地理编码查询结果回调函数
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 获取地理编码失败
            }

        }

    };
}
