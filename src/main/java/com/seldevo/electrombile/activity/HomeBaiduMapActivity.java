/*
 * Shows a rider's achievement screen: ride statistics from a server query, a Baidu map with a ride
 * track, and a share action. The today, week and month tabs set timeState and send two POST
 * requests. Their replies arrive in onRequestSuccess: one fills the stat labels and the other
 * replaces the drawn track. The map starts from a track passed in the intent, or from live device
 * location through LocationClient when the type extra is 1. Gpse events extend a live track
 * segment by segment through the shared lngs list. Reverse geocoding of the latest point stores
 * address and closes the loading dialog.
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
 * Implements OnMapLoadedCallback so onMapLoaded runs once the map is ready; initData, initData1
 * and initLocation register this activity for it.
 */
public class HomeBaiduMapActivity extends BaseTitleActivity implements BaiduMap.OnMapLoadedCallback{
    // 定位相关
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Receives fixes from mLocClient, which initLocation registers and starts only on the type-1
     * path.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private LocationClient mLocClient;
    private BitmapDescriptor mCurrentMarker;
    /**
     * Cleared by the first fix, so the camera centres and geocodes once and not on every
     * one-second update.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private BitmapDescriptor bdA;
    /**
     * Built at construction and built again in addCustomElementsDemo; bdA stays null until that
     * method runs.
     */
    private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
    private MarkerOptions ooA;
    private MarkerOptions ooB;
    /**
     * Only read when the type extra is not 1; both initData variants need at least two points
     * before drawing it.
     */
    private ArrayList<LatLng> latLngs;//手机端轨迹列表
    private ArrayList<LatLng> lngs = new ArrayList<>();//实时轨迹点
    /**
     * Last built camera state: initData and the Gpse handler target a point, and onMapLoaded
     * replaces it with a zoom-only state.
     */
    private MapStatus ms;
    /**
     * Holds the live end marker; addCustomElementsDemo2 removes it before adding a new one, so
     * only one live end marker shows.
     */
    private Marker mMarkerB;
    private double latitude_;
    private double longitude_;
    private GeoCoder geoCoder;
    private String address;
    private TextView t_name;
    private TextView t_type;
    private TextView t_total;
    private TextView t_avgV;
    private TextView t_maxV;
    private TextView t_time;
    private TextView textView2;//地址
    private CircleImageView pImage;
    private ImageView imback;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView share;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private String url;//分享链接
    private int type; //今日轨迹传1
    /**
     * Starts at 1 to match the queryHonor(1) call at the end of initView.
     */
    private int timeState = 1;
    private MyHonorBean myHonorBean;//个人成就bean
    private ArrayList<Gpse> gpses = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //添加自定义地图
        MapView.setCustomMapStylePath(Environment.getExternalStorageDirectory()+File.separator+"style_json/style");
        super.onCreate(savedInstanceState);
        Log.e("测试是哪个文件","这个");
    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_myhonor);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("个人成就");
        // This loading dialog is closed later by the honor reply, by the first location fix or by
        // a reverse-geocode reply.
        showDialog();
        setSwipeBackEnable(false);
        share = (ImageView) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built at click time from the current timeState, so the share matches
                // the selected today/week/month tab.
                url = com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/SOCOTS01_Site/seldevoShop/site/user/selectShareInfo.action?") +
                        "userId=" + BaseApplication.user.getUserId() +"&timeState=" + timeState;
                showShare();
            }
        });
        showToast("信息");
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        textView2 = (TextView) findViewById(R.id.textView2);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        imback = (ImageView) findViewById(R.id.ic_myhonor_back);
        imback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        t_name = (TextView) findViewById(R.id.honor_name);
        t_type = (TextView) findViewById(R.id.car_type);
        t_total = (TextView) findViewById(R.id.total_mileage);
        t_avgV = (TextView) findViewById(R.id.avg_velocity);
        t_maxV = (TextView) findViewById(R.id.max_velocity);
        t_time = (TextView) findViewById(R.id.ride_minute);
        // img1 to img3 are assigned below these listeners; that works because the listeners read
        // them only on click, after initView has finished.
        rl1 = (RelativeLayout) findViewById(R.id.myhonor_today);
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // timeState holds the selected time window (1 today, 2 week, 3 month). The share
                // link and the queries both read it.
                timeState = 1;
                queryHonor(1);
                loadGPSData1(1);
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
            }
        });
        rl2 = (RelativeLayout) findViewById(R.id.myhonor_week);
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeState = 2;
                queryHonor(2);
                loadGPSData1(2);
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.GONE);
            }
        });
        rl3 = (RelativeLayout) findViewById(R.id.myhonor_month);
        rl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeState = 3;
                queryHonor(3);
                loadGPSData1(3);
                img1.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.VISIBLE);
            }
        });
        img1 = (ImageView) findViewById(R.id.iv_choose1);
        img2 = (ImageView) findViewById(R.id.iv_choose2);
        img3 = (ImageView) findViewById(R.id.iv_choose3);
        pImage = (CircleImageView) findViewById(R.id.user_icon);
        // The first load shows today's stats, matching the initial timeState = 1.
        queryHonor(1);
        Log.e("加载中","11111");
        // The avatar path from the user record is appended to the base site address and loaded
        // asynchronously into the round image view.
        Picasso.with(this).load("http://203.0.113.10:8080/SOCOTS01_Site/"+ BaseApplication.user.getUserAvatar()).
                into(pImage);
    }

    //判断字符串是否全为数字
    private boolean isNumeric(String str){
        // An empty string has no non-digit and so returns true; "123a" stops at 'a' and returns
        // false.
        boolean flag = true;
        for (int i = 0; i < str.length(); i++){
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))){
                flag = false;
                break;
            }
        }
        return flag;
    }
    // 分享
    private void showShare() {
        String name = null;
        // Only all-digit names are masked. The regex keeps the first three and last four digits of
        // each eleven-digit run and puts the replacement's literal text in place of the middle
        // four. For example, "12345678901" keeps "123" and "8901" around that text. Shorter digit
        // runs stay unchanged.
        if (isNumeric(BaseApplication.user.getUserName())){
            name = BaseApplication.user.getUserName().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1SOCO$2");
        }else {
               name = BaseApplication.user.getUserName();
        }

        // url is the link the share button listener has just built, so showShare must be called
        // after that assignment.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle("我记录了" + name + "在SOCO电动的一段精彩骑行生活分享给你，快点开看看！");
        // 标题链接
        oks.setTitleUrl(url);
        // 分享文本
        oks.setText("热爱骑行的人永远年轻！");
        // 分享图片
        oks.setImageUrl(com.seldevo.electrombile.http.RequestUrls.url("http://203.0.113.10:8080/SOCOTS01_Site/")+ BaseApplication.user.getUserAvatar());
        oks.setUrl(url);

        // 评论
        oks.setComment("");
        // 网站名称
        oks.setSite("SOCO");
        // 网站地址
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.show(this);
    }
    @Override
    protected void initData() {
        // 1 means a live-location view. Any other value, including the -1 default when the extra
        // is absent, means the track passed as latLngs is drawn.
        type = getInt("type", -1);
        if (type != 1) {
            latLngs = (ArrayList<LatLng>) getIntent().getSerializableExtra("latLngs");
            if (latLngs != null && latLngs.size() > 1) {
                // The camera targets the last point, where the ride ended, at zoom 16.
                ms = new MapStatus.Builder().target(new LatLng(latLngs.get(latLngs.size() - 1).latitude, latLngs.get(latLngs.size() - 1).longitude)).zoom(16).build();
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(listener);
                // The reply reaches listener, which stores address and closes the loading dialog.
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latLngs.get(latLngs.size() - 1).latitude, latLngs.get(latLngs.size() - 1).longitude)));
                mBaiduMap = mMapView.getMap();
                // Limits zooming to levels 4 through 18.
                mBaiduMap.setMaxAndMinZoomLevel(18, 4);
                mBaiduMap.setOnMapLoadedCallback(this);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                addCustomElementsDemo();
            }
        } else {
            initLocation(1);
        }
    }
    /**
     * Same steps as initData, but the track comes from the argument instead of the intent; the
     * type extra is still checked first.
     */
    private void initData1(ArrayList<LatLng> gps){
        type = getInt("type", -1);
        if (type != 1) {
            latLngs = gps;
            if (latLngs != null && latLngs.size() > 1) {
                ms = new MapStatus.Builder().target(new LatLng(latLngs.get(latLngs.size() - 1).latitude, latLngs.get(latLngs.size() - 1).longitude)).zoom(16).build();
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(listener);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latLngs.get(latLngs.size() - 1).latitude, latLngs.get(latLngs.size() - 1).longitude)));
                mBaiduMap = mMapView.getMap();
                mBaiduMap.setMaxAndMinZoomLevel(18, 4);
                mBaiduMap.setOnMapLoadedCallback(this);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                addCustomElementsDemo();
            }
        } else {
            initLocation(1);
        }
    }
    public void onEventMainThread(NoticeVo noticeVo) {
        LogUtils.d("设备重新上电，清空百度地图脏数据，重新绘制");
        // Removes every overlay, including markers and polylines drawn so far.
        mBaiduMap.clear();
    }

    /**
     * 初始化定位
     */
    private void initLocation(int type) {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMaxAndMinZoomLevel(18, 4);
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode does not move the camera on updates; MyLocationListenner centres it
        // explicitly on the first fix only.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll");// 设置坐标类型
        // A scan span of 1000 ms asks for a fix about every second; fixes keep arriving until
        // onDestroy stops the client.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }
    /**
     * 添加覆盖物
     */
    public void addCustomElementsDemo() {
        bdA = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_st);
        bdB = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_en);
        if (gps != null && gps.size() > 1){

            List<LatLng> pts = new ArrayList<>();
            for (int i = 0; i < gps.size(); i++){
                Gpse gpse = gps.get(i);
                //通过循环添加点
                LatLng latLng = new LatLng(gpse.getLatitude(), gpse.getLongitude());
                pts.add(latLng);
                if (i == 0){

                    ooA = new MarkerOptions().position(latLng)
                            .icon(bdA).zIndex(12)
                            .draggable(true);
                }else if (i == gps.size() - 1){
                    ooB = new MarkerOptions().position(latLng)
                            .icon(bdB).zIndex(12)
                            .draggable(true);
                }
                //添加第一点
                mBaiduMap.addOverlay(ooA);
                //添加最后一点
                mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
            }
            //绘制路径
            OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                    .color(0xAAFF0000).points(pts);
            mBaiduMap.addOverlay(ooPolyline1);
        }
        //如果手机端传过来的点的集合大于1
        if (latLngs != null && latLngs.size() > 1) {
            LatLng p1 = latLngs.get(0);
            LatLng p2 = latLngs.get(latLngs.size() - 1);
            ooA = new MarkerOptions().position(p1)
                    .icon(bdA).zIndex(12) // * 初始化覆盖物参数
                    .draggable(true);
            ooB = new MarkerOptions().position(p2)
                    .icon(bdB).zIndex(12)
                    .draggable(true);

            // Seeds the live-track list with the phone track's end point, so the next Gpse event
            // draws a segment starting there.
            lngs.add(latLngs.get(latLngs.size() - 1));

            mBaiduMap.addOverlay(ooA); // * 添加进百度地图
            mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
            OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                    .color(0xAAFF0000).points(latLngs);
            mBaiduMap.addOverlay(ooPolyline1);
        }
    }
    /**
     * Handles a live position. Latitude and longitude must both be positive, so a zero fix is
     * dropped. Each kept point is added to lngs, reverse geocoded and made the target of ms before
     * addCustomElementsDemo2 draws the new segment.
     */
    public void onEventMainThread(Gpse gps) {
        double latitude = gps.getLatitude();
        double longitude = gps.getLongitude();
        if (latitude > 0 && longitude > 0) {
            // Runs only when lngs already holds two or more points before this one is added; the
            // markers then go at the first two buffered points.
            if (lngs.size() > 1) {
                LatLng p1 = lngs.get(0);
                LatLng p2 = lngs.get(1);
                ooA = new MarkerOptions().position(p1)
                        .icon(bdA).zIndex(12) // * 初始化覆盖物参数
                        .draggable(true);
                ooB = new MarkerOptions().position(p2)
                        .icon(bdB).zIndex(12)
                        .draggable(true);
                mBaiduMap.addOverlay(ooA); // * 添加进百度地图
                mBaiduMap.addOverlay(ooB);
            }
            lngs.add(new LatLng(latitude, longitude));

            geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(listener);
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude, longitude)));

            LogUtils.d("收到5秒上传经纬度：" + longitude + "---" + latitude + "---" + "继续绘制轨迹");
            // ms is only stored here; the camera is not moved to the new point.
            ms = new MapStatus.Builder().target(new LatLng(latitude, longitude)).zoom(16).build();
            addCustomElementsDemo2();
        }
    }
    /**
     * Draws one segment from the previous point to the newest one, then drops the oldest point.
     * Starting from one seeded point, the list goes 1 → 2 → draw → 1 on every update. The segments
     * already drawn stay on the map as separate overlays. Without a seeded point the first one
     * only gets the end marker and is kept.
     */
    private void addCustomElementsDemo2() {
        if (mMarkerB != null) mMarkerB.remove();
        ooB = new MarkerOptions().position(lngs.get(lngs.size() - 1))
                .icon(bdB).zIndex(12).draggable(true);
        mMarkerB = (Marker) mBaiduMap.addOverlay(ooB);
        if (lngs.size() < 2) return;
        OverlayOptions ooPolyline1 = new PolylineOptions().width(10)
                .color(0xAAFF0000).points(lngs);
        mBaiduMap.addOverlay(ooPolyline1);
        lngs.remove(0);
    }
    /**
     * 逆地理解析回调
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        /**
         * 地理编码回调
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
        }

        /**
         * 反地理编码回调
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // A failure is shown as a toast, but the method carries on: a non-null result still
            // overwrites address, and the dialog is closed either way.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(HomeBaiduMapActivity.this, "暂未获取到地理位置", Toast.LENGTH_SHORT).show();
            }
            if (result != null) {
                address = result.getAddress();
            }
            closeDialog();
        }
    };
    /**
     * 地图加载完成后设置缩放级别
     */
    @Override
    public void onMapLoaded() {
        // The status carries only a zoom level, so loading the map resets the zoom to 16.
        ms = new MapStatus.Builder().zoom(16).build();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
    }
    @Override
    protected void onPause() {
        // MapView has to receive the activity's pause, resume and destroy calls to manage its
        // rendering.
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
        // mLocClient exists only if initLocation ran, hence the null check.
        if (mLocClient != null) mLocClient.stop();
        mMapView.onDestroy();
        super.onDestroy();
    }

    //定位服务
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 地图未初始化时不处理新接收的位置
            if (location == null || mBaiduMap == null)
                return;
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(16.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                latitude_ = location.getLatitude();
                longitude_ = location.getLongitude();
                geoCoder = GeoCoder.newInstance();
                geoCoder.setOnGetGeoCodeResultListener(listener);
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(latitude_, longitude_)));
                // Closes the dialog opened in initView; the geocode reply started just above
                // closes it again when it arrives.
                closeDialog();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    //查询个人成就
    public void queryHonor(int timeState) {
        // RequestAction.SOCOTS_QUERY_MYHONOR.parameter is shared by every request of that action,
        // so the parameters are set right before sendPostRequest. The reply comes back to
        // onRequestSuccess or onRequestFailure under the same action.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("aboutRun.userId", BaseApplication.user.getUserId());
        params.put("aboutRun.timeState", timeState);
        Log.e("参数", BaseApplication.user.getUserId()+"///"+timeState);
        RequestAction.SOCOTS_QUERY_MYHONOR.parameter.setParameters(params);
        sendPostRequest(MyHonorBean.class, RequestAction.SOCOTS_QUERY_MYHONOR);
        // The dialog opens after the request is sent and is closed in either callback for this
        // action.
        showDialog("加载中");
    }

    //查询gps数据
    private void loadGPSData1(int timeState) {
        // No loading dialog is shown here. The reply redraws the map, and a failure of this action
        // is not handled in onRequestFailure.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userId", BaseApplication.user.getUserId());
        params.put("timeState",timeState);
        RequestAction.SOCOTS_SELECT_MY_LAST_TRAIL.parameter.setParameters(params);
        sendPostRequest(GpsVo.class, RequestAction.SOCOTS_SELECT_MY_LAST_TRAIL);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess responseSuccess) {
        super.onRequestSuccess(responseSuccess);
        // The tabs' track (GpsVo) replaces the drawn one; its points without a position are skipped.
        switch (responseSuccess.getRequestAction()){
            case SOCOTS_QUERY_MYHONOR:
                myHonorBean = (MyHonorBean)responseSuccess.getResultContent();
                t_name.setText(BaseApplication.user.getUserName());
                t_type.setText(myHonorBean.getCarModelName());
                t_total.setText(myHonorBean.getMileage());
                t_avgV.setText(myHonorBean.getAvgSeep());
                t_time.setText(myHonorBean.getMinutes());
                // Max speed shows "0" only when minutes is exactly the text "0.0"; otherwise it
                // shows Constant.maxV, not a value from myHonorBean.
                if (myHonorBean.getMinutes().equals("0.0")){
                    t_maxV.setText("0");
                }else {
                    t_maxV.setText(Constant.maxV);
                }
                closeDialog();
                break;
            case SOCOTS_SELECT_MY_LAST_TRAIL:
                gps = new ArrayList<>();
                // BytesUtil.byteList splits getGpsArry into byte records. Each record yields a
                // longitude and a latitude, and BytesUtil.convert turns them into a map LatLng.
                for (byte[] b : BytesUtil.byteList(((GpsVo) responseSuccess.getResultContent()).getGpsArry())) {
                    double longitude = BytesUtil.getLongitude(b), latitude = BytesUtil.getLatitude(b);
                    LatLng latLng = BytesUtil.convert(latitude, longitude);
                    // The positivity check uses the raw decoded values from before conversion; the
                    // stored Gpse gets the converted ones.
                    if (longitude > 0 && latitude > 0) gps.add(new Gpse(latLng.longitude, latLng.latitude));
                }
                // After every overlay is dropped and lngs emptied, addCustomElementsDemo redraws
                // the new gps track. If the intent's latLngs has two or more points, it redraws
                // that track too and seeds lngs again with its end point.
                mBaiduMap.clear();
                lngs.clear();
                addCustomElementsDemo();
                break;
        }
    }
    /**
     * Null until the first trail reply; addCustomElementsDemo skips the server track while it is
     * null or holds fewer than two points.
     */
    private ArrayList<Gpse> gps;

    @Override
    public void onRequestFailure(ResponseFailure responseFailure) {
        super.onRequestFailure(responseFailure);
        // Only the honor query is handled; a failed trail query leaves the current map unchanged.
        switch (responseFailure.getRequestAction()){
            case SOCOTS_QUERY_MYHONOR:
                closeDialog();
                showToast("查询个人成就失败");
                break;
        }
    }
}
