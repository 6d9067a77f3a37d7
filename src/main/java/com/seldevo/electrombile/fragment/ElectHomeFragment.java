/*
 * Runs the home screen for a user's electric vehicle: it keeps a binary TCP connection to a device
 * server, sends framed commands and turns the framed replies into screen updates, dialogs and
 * EventBus posts. requestSocket runs on a worker thread. It connects, sends an authorisation frame
 * and then reads. Each chunk it reads goes through byteDecoder, and each decoded frame is passed
 * to mhandler as a Message, so parsing and view changes happen on the main thread. Button taps,
 * EventBus events and the heartbeat queue outgoing frames through write into WriteRunnable, which
 * is the connection's single writer thread. HTTP trail and car queries return through
 * onRequestSuccess and onRequestFailure. The Baidu location client and the chat login are started
 * once the required permissions are granted.
 */
package com.seldevo.electrombile.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.seldevo.electrombile.HuanXin.MySharedPreferencesUtils;
import com.seldevo.electrombile.R;
import com.seldevo.electrombile.activity.BindVehicleActivity;
import com.seldevo.electrombile.activity.HomeBaiduMapActivity;
import com.seldevo.electrombile.activity.HomeBaiduMapActivityNoCar;
import com.seldevo.electrombile.activity.HomeLocation.HLocationActivity;
import com.seldevo.electrombile.activity.HomeLocation.HLocationActivityNoCar;
import com.seldevo.electrombile.activity.MyLocationActivity;
import com.seldevo.electrombile.activity.NoDoubleClickListener;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.BuzaiVo;
import com.seldevo.electrombile.bean.CheckVo;
import com.seldevo.electrombile.bean.Constant;
import com.seldevo.electrombile.bean.DeviceListVo;
import com.seldevo.electrombile.bean.GpsVo;
import com.seldevo.electrombile.bean.LoginError;
import com.seldevo.electrombile.bean.ManualBeanVo;
import com.seldevo.electrombile.bean.NoticeVo;
import com.seldevo.electrombile.bean.PushMsgVo;
import com.seldevo.electrombile.bean.RequestPositionBeanVo;
import com.seldevo.electrombile.bean.TiJianData;
import com.seldevo.electrombile.bean.TiJianVo;
import com.seldevo.electrombile.bean.UpdateLocation;
import com.seldevo.electrombile.bean.kong;
import com.seldevo.electrombile.fragment.base.BaseTitleFragment;
import com.seldevo.electrombile.http.entity.RequestAction;
import com.seldevo.electrombile.http.entity.ResponseFailure;
import com.seldevo.electrombile.http.entity.ResponseSuccess;
import com.seldevo.electrombile.tlv.ArraysDecoderUtil;
import com.seldevo.electrombile.tlv.BytesUtil;
import com.seldevo.electrombile.tlv.CRC16;
import com.seldevo.electrombile.tlv.Gpse;
import com.seldevo.electrombile.tlv.TLVEntity;
import com.seldevo.electrombile.utils.LogUtils;
import com.seldevo.electrombile.utils.MD5Utils;
import com.seldevo.electrombile.utils.SharedPreferencesUtils;
import com.seldevo.electrombile.utils.SignUtils;
import com.seldevo.electrombile.view.number.progressbar.NumberProgressBar;
import com.seldevo.electrombile.view.number.progressbar.OnProgressBarListener;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang.ArrayUtils;
import org.litepal.crud.DataSupport;

/**
 * Implements OnClickListener for the refresh views and the power-on fallback, and
 * OnProgressBarListener so that the number progress bar can act as the heartbeat clock.
 */
public class ElectHomeFragment extends BaseTitleFragment implements
        View.OnClickListener, OnProgressBarListener {

    /**
     * GO_HOME only logs a string; GO_GUIDE is sent after the server accepts authorisation, and it
     * starts the heartbeat timer.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    /**
     * Action string that BindVehicleReceiver filters on; a broadcast with this action reopens the
     * socket after a vehicle is bound.
     */
    public static final String BIND_VEHICLE_BACK_TYPE = "bind.vehicle.by.type";
    /**
     * Posted with a 10 ms delay when a home-data reply reports the device offline; its handler
     * clears the pending "home" timestamp and closes the dialog.
     */
    private static final int UPDATE_UI = 1002;
    private TextView tv_elect_home_unbind;//绑定设备
    private RelativeLayout linear_elect_home_unbind;//未绑定主页内容
    private ProgressDialog mDialog;
    private ProgressBar pb;
    /**
     * Besides being shown, this bar paces the heartbeat: runOnUiThreadTimer steps it, and
     * onProgressChange sends a heartbeat each time it fills.
     */
    private NumberProgressBar generalNumberProgressBar;
    private ImageView iv_lock;
    private RelativeLayout rela_home_luck_btn;
    private TextView cftv_electric;
    private TextView cftv_mile;
    private TextView tv_do_bind;
    private TextView tv_home_position;
    private TextView tv_home_refresh;
    public LocationClient mLocationClient = null;
    public MyLocationListener myListener = new MyLocationListener();
    private TextView tv_home_unlock;
    private TextView remaining_kilometer;
    private TextView battery_capacity;
    /**
     * Latest socket, assigned before connect is attempted so that onDestroy can close it at any
     * point; closing it makes the reader's blocked read fail.
     */
    private Socket mClientSocket;
    /**
     * Number of heartbeat frames queued since the fragment was created; used only in log text.
     */
    int count = 0;
    private Timer timer;
    /**
     * A new instance is created for every successful connection; write() drops frames with a log
     * message while this is still null.
     */
    private WriteRunnable writeRunnable;
    private int versionNo;

    /**
     * True when the last lock state reported is 0 (unlocked); both lock buttons send a lock
     * command only while it is true.
     */
    private boolean isFirstLock = true;
    /**
     * Shared output of byteDecoder, including its recursive calls; the reader loop replaces it
     * with a new list after it has dispatched a non-empty batch.
     */
    private List<TLVEntity> tlvResultList = new ArrayList<TLVEntity>();
    /**
     * Bytes kept from earlier reads (a partial frame, or bytes with no header yet); byteDecoder
     * puts them in front of the next chunk.
     */
    private byte[] byteMsgTemp;
    private InputStream in = null;
    private OutputStream out = null;
    /**
     * Start times of pending operations: key "one" for lock or power commands, key "home" for
     * refresh. A reply sets the key to null so that the delayed watchdog messages 60 and 61 do
     * nothing.
     */
    private Map<String, Long> map = new HashMap<>();
    /**
     * Key "mark" records which command is pending: 1 for lock and 3 for power-on.
     */
    private Map<String, Integer> markMap = new HashMap<>();
    /**
     * Trail points from the HTTP gpsArry string, in converted coordinates; passed to the trail
     * activities as the "gps" extra.
     */
    private ArrayList<Gpse> gpses = new ArrayList<Gpse>();
    /**
     * Points decoded from a position reply while the vehicle is riding; passed to
     * HLocationActivity as "latLngs".
     */
    private ArrayList<LatLng> latLngs = new ArrayList<LatLng>();

    private SharedPreferencesUtils sharedPreferencesUtils;
    private BaiduMap baiduMap;
    private MapView mapView;
    private LatLng ll;
    private LatLng l1;
    private TextView view;
    /**
     * Set to 1 when the map overlay is tapped. It makes message 103 use parsePosiByte1 and an HTTP
     * trail failure open MyLocationActivity, and it goes back to 0 when one of those screens
     * opens.
     */
    private int HomeInt = 0;
    /**
     * Counts location fixes so that navigateTo centres the map and uploads the location only on
     * the first fix (value 1).
     */
    private int location1 = 1;
    private ImageView btn_shangdian;
    /**
     * Device id read during each connection; its MD5 digest goes into the authorisation frame.
     */
    private String szImei;

    /**
     * Builds a decimal number from four integer parts. m.x is divided by 60 and only the digits
     * after the point are kept; f with those digits is divided by 60, and its fractional digits
     * follow d. Example: d=120, f=15, m=30, x=0 gives 30.0/60=0.5, so "5"; then 15.5/60≈0.258333…,
     * so "258333…"; then "120.258333…", which is cut to 120.258333.
     */
    public static Double converLnglat(int d , int f , int m , int x) {
        Double d1;
        try {
            double fx = Double.valueOf(m + "." + x) / 60;
            String sfx = String.valueOf(fx).substring(String.valueOf(fx).indexOf(".") + 1);
            double dx = Double.valueOf(f + "." + sfx) / 60;
            String sdx = String.valueOf(dx).substring(String.valueOf(dx).indexOf(".") + 1);
            String result = d + "." + sdx;
            // Keeps at most six digits after the point: the substring runs from the start of the
            // string to the point's index plus 7.
            if (sdx.length() >= 7) {
                d1 = Double.valueOf(result.substring(0, result.indexOf(".") + 7));
            } else {
                d1 = Double.valueOf(result);
            }
        } catch (Exception e) {
            // Any parse failure, such as an empty fraction string, makes the result 0.0.
            e.printStackTrace();
            d1 = 0.00;
        }
        return d1;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.layout_elect_home_fragment;
    }

    @Override
    protected void initView(View parentView) {
        super.initView(parentView);
        // The bound car's image is requested only for a user whose isBind is not 0; the reply is
        // handled under SOCOTS_QUERY_MYBINDCAR.
        if (BaseApplication.user != null && BaseApplication.user.getIsBind() != 0) {
            requsetMyFavCar();
        }
        // Reads the platform's internal status_bar_height dimension by reflection and gives
        // content_home that pixel height. If any step throws, the view keeps its layout height.
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            int sbar = getResources().getDimensionPixelSize(x);
            View v = parentView.findViewById(R.id.content_home);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = sbar;
            v.setLayoutParams(lp);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        tv_home_position = (TextView) parentView.findViewById(R.id.tv_home_position);
        cftv_electric = (TextView) parentView.findViewById(R.id.cftv_electric);
        cftv_mile = (TextView) parentView.findViewById(R.id.cftv_mile);
        tv_do_bind = (TextView) parentView.findViewById(R.id.tv_do_bind);
        tv_elect_home_unbind = (TextView) parentView.findViewById(R.id.tv_elect_home_unbind);
        iv_lock = (ImageView) parentView.findViewById(R.id.iv_lock);
        rela_home_luck_btn = (RelativeLayout) parentView.findViewById(R.id.rela_home_luck_btn);
        generalNumberProgressBar = (NumberProgressBar) parentView.findViewById(R.id.generalNumberProgressBar);
        linear_elect_home_unbind = (RelativeLayout) parentView.findViewById(R.id.linear_elect_home_unbind);
        btn_shangdian = (ImageView) parentView.findViewById(R.id.btn_shangdian);

        tv_home_unlock = (TextView) parentView.findViewById(R.id.tv_home_unlock);
        tv_home_refresh = (TextView) parentView.findViewById(R.id.tv_home_refresh);
        remaining_kilometer = (TextView) parentView.findViewById(R.id.remaining_kilometer);
        // One typeface loaded from assets is shared by the two large numeric readouts.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/shuzi.ttf");//先从assets文件夹获得字体库，再加载当然TextView上
        remaining_kilometer.setTypeface(typeFace);
        battery_capacity = (TextView) parentView.findViewById(R.id.battery_capacity);
        battery_capacity.setTypeface(typeFace);
        pb = (ProgressBar) parentView.findViewById(R.id.progressBar5);

        // The map view is looked up in the host activity rather than in this fragment's layout, so
        // the activity must contain bmapView2 before initView runs.
        mapView = (MapView) getActivity().findViewById(R.id.bmapView2);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        //定位图标
        MyLocationConfiguration.LocationMode mCurrentMode =
                MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_mylocation);
        // Uses the normal location mode with direction enabled and a custom icon, so the dot drawn
        // by navigateTo shows this drawable.
        baiduMap.setMyLocationConfigeration
                (new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        view = (TextView) parentView.findViewById(R.id.zhaozi);
        view.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Set before the check so that a position reply arriving as message 103 goes to
                // parsePosiByte1. Both branches that open a screen directly reset it to 0.
                HomeInt = 1;
                if (BaseApplication.user != null) {
                    if (BaseApplication.user.getIsBind() == 0) {
                        Toast.makeText(getActivity(), "当前未绑定设备", Toast.LENGTH_SHORT).show();
                        startActivity(MyLocationActivity.class);
                        HomeInt = 0;
                    } else {
                        // Only queues a position frame; the reply comes back through the socket
                        // reader as message 103.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                requestForPosition();
                            }
                        }).start();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    startActivity(HLocationActivity.class, bundle);
                    HomeInt = 0;
                }
            }
        });
        // Stores a random whole number from 39 to 55, since nextInt(17) yields 0..16.
        Constant.maxV = String.valueOf(39+new Random().nextInt(17));
    }


    /**
     * Tells upLoadLocation whether to include coordinates; location is the only constant.
     */
    public enum Action {
        location
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // For an unbound user this clears the readouts and calls onDestroy directly. That closes
        // any socket and cancels the heartbeat timer while the fragment stays on screen.
        if (BaseApplication.user != null && BaseApplication.user.getIsBind() == 0) {
            battery_capacity.setText("0");
            remaining_kilometer.setText("0");
            linear_elect_home_unbind.setVisibility(View.GONE);
            linear_elect_home_unbind.setEnabled(true);
            onDestroy();
        }
        if (BaseApplication.user != null && BaseApplication.user.getIsBind() == 0) {
            tv_elect_home_unbind.setText(R.string.lab_unbind);
        }
    }

    @Override
    protected void initData() {
        // Trail button. A bound user gets a position request, and its reply goes through
        // parsePosiByte because HomeInt is 0 here. A user who is not logged in opens
        // HomeBaiduMapActivity with type 1.
        tv_home_position.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (BaseApplication.user != null) {
                    if (BaseApplication.user.getIsBind() == 0) {
                        showSuccessDialog("当前未绑定设备,不能查询行驶轨迹");
                    } else {
                        showDialog();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                requestForPosition();
                            }
                        }).start();
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    startActivity(HomeBaiduMapActivity.class, bundle);
                }
            }
        });
        tv_do_bind.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Request code 100 is the one onActivityResult matches to open the socket after
                // binding succeeds.
                startActivityForResult(BindVehicleActivity.class, 100);
            }
        });

        generalNumberProgressBar.setOnProgressBarListener(this);
        tv_home_refresh.setOnClickListener(this);

        // Lock button: it acts only for a bound user while isFirstLock is true, and always sends
        // type 2 (value byte 0x00). The timestamp and the delayed message 60 close the dialog if
        // no lock reply arrives in about 8 seconds.
        rela_home_luck_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (BaseApplication.user != null && BaseApplication.user.getIsBind() == 1) {
                    if (isFirstLock) {
                        showDialog("上锁中");
                        map.put("one", System.currentTimeMillis());
                        markMap.put("mark", 1);
                        mhandler.sendEmptyMessageDelayed(60, 8000);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                requestLockOrUnlockData(2);
                            }
                        }).start();
                    }
                } else {
                    showSuccessDialog("您还没有绑定车辆");
                    tv_elect_home_unbind.setText(R.string.lab_unbind);
                }
            }
        });

        // Same lock sequence as the lock button: type 2 is sent only while isFirstLock is true, so
        // a tap while locked does nothing.
        tv_home_unlock.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (BaseApplication.user != null && BaseApplication.user.getIsBind() == 1) {
                    if (isFirstLock) {
                        showDialog("上锁中");
                        map.put("one",System.currentTimeMillis());
                        markMap.put("mark",1);
                        mhandler.sendEmptyMessageDelayed(60, 8000);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                requestLockOrUnlockData(2);
                            }
                        }).start();
                    }
                } else {
                    showSuccessDialog("您还没有绑定车辆");
                    tv_elect_home_unbind.setText(R.string.lab_unbind);
                }
            }
        });

        // The socket connection is opened only for a bound user, on its own thread, because
        // requestSocket blocks for the connection's whole life.
        if (BaseApplication.user != null) {
            if (BaseApplication.user.getIsBind() == 0) {
                linear_elect_home_unbind.setVisibility(View.GONE);
                Log.e("testSOCOSocket","socket通道未开启");
            } else {
                linear_elect_home_unbind.setVisibility(View.GONE);
                new Thread() {
                    @Override
                    public void run() {
                        requestSocket();
                        Log.e("testSOCOSocket","开启socket通道");
                    }
                }.start();
            }
        } else {
            LogUtils.d("当前是体验状态");
        }
        // Registered on lbm each time initData runs; a broadcast with BIND_VEHICLE_BACK_TYPE
        // starts a new socket connection.
        BindVehicleReceiver bindVehicleReceiver = new BindVehicleReceiver();
        IntentFilter filter = new IntentFilter(BIND_VEHICLE_BACK_TYPE);
        lbm.registerReceiver(bindVehicleReceiver, filter);
    }

    private void loadGPSData() {
        // Asks the HTTP service for the user's last trail; the answer arrives in onRequestSuccess
        // or onRequestFailure under SOCOTS_SELECT_MY_LAST_TRAIL.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userId", BaseApplication.user.getUserId());
        RequestAction.SOCOTS_SELECT_MY_LAST_TRAIL.parameter.setParameters(params);
        sendPostRequest(GpsVo.class, RequestAction.SOCOTS_SELECT_MY_LAST_TRAIL);

    }

    private void loadGPSData1() {
        // Same trail query with timeState "1", sent to the SOCOTS_SELECT_MY_LAST_TRAIL1 action,
        // whose results open HomeBaiduMapActivityNoCar.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userId", BaseApplication.user.getUserId());
        params.put("timeState", "1");
        RequestAction.SOCOTS_SELECT_MY_LAST_TRAIL1.parameter.setParameters(params);
        sendPostRequest(GpsVo.class, RequestAction.SOCOTS_SELECT_MY_LAST_TRAIL1);
    }

    private void saveToken(String token) {
        // Sends the new chat token as signLoginMark under SOCOTS_IS_LOGOUT; the String reply is
        // not handled in this class.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userInfo.userId", BaseApplication.user.getUserId());
        params.put("userInfo.signLoginMark", token);
        RequestAction.SOCOTS_IS_LOGOUT.parameter.setParameters(params);
        sendPostRequest(String.class, RequestAction.SOCOTS_IS_LOGOUT);
    }

    private void requsetMyFavCar(){
        // Queries the user's bound devices with state 0; the result is a List of DeviceListVo even
        // though DeviceListVo.class is passed as the type.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("ubd.userId", BaseApplication.user.getUserId());
        params.put("ubd.state", 0);
        RequestAction.SOCOTS_QUERY_MYBINDCAR.parameter.setParameters(params);
        sendPostRequest(DeviceListVo.class, RequestAction.SOCOTS_QUERY_MYBINDCAR);
    }

    @Override
    public void onRequestSuccess(ResponseSuccess success) {
        super.onRequestSuccess(success);
        // The two trail cases decode gpsArry the same way. They differ only in the screen opened:
        // startActivity1(1) opens HLocationActivityNoCar, and startActivity(1) opens
        // HomeBaiduMapActivityNoCar.
        switch (success.getRequestAction()) {
            case SOCOTS_SELECT_MY_LAST_TRAIL:
                GpsVo gpsVo = (GpsVo) success.getResultContent();
                LogUtils.d(gpsVo.getGpsArry());
                // byteList splits the text trail into one byte array per point. Points whose
                // converted longitude or latitude is not above 0.0 are dropped, so zero fixes
                // never reach the map.
                List<byte[]> bytes = BytesUtil.byteList(gpsVo.getGpsArry());
                gpses.clear();
                for (int i = 0; i < bytes.size(); i++) {
                    byte[] b = bytes.get(i);
                    double longitude = BytesUtil.getLongitude(b);
                    double latitude = BytesUtil.getLatitude(b);
                    if (longitude > 0.0 && latitude > 0.0) {
                        LatLng latLng = BytesUtil.convert(latitude, longitude);
                        gpses.add(new Gpse(latLng.longitude, latLng.latitude));
                    }
                }
                startActivity1(1);
                break;
            case SOCOTS_SELECT_MY_LAST_TRAIL1:
                Log.e("测试是哪个文件" , "首页成功回调");
                GpsVo gpsVo1 = (GpsVo) success.getResultContent();
                LogUtils.d(gpsVo1.getGpsArry());
                List<byte[]> bytes1 = BytesUtil.byteList(gpsVo1.getGpsArry());
                gpses.clear();
                for (int i = 0; i < bytes1.size(); i++) {
                    byte[] b = bytes1.get(i);
                    double longitude = BytesUtil.getLongitude(b);
                    double latitude = BytesUtil.getLatitude(b);
                    if (longitude > 0.0 && latitude > 0.0) {
                        LatLng latLng = BytesUtil.convert(latitude, longitude);
                        gpses.add(new Gpse(latLng.longitude, latLng.latitude));
                    }
                }
                startActivity(1);
                break;
            case SOCOTS_QUERY_MYBINDCAR:
                @SuppressWarnings("unchecked")
                List<DeviceListVo> deviceVo = (List<DeviceListVo>) success.getResultContent();
                String url = "http://203.0.113.20:8080/SOCOTS01_Site/"+deviceVo.get(0).getImgUrls();
                // The URL is saved to preferences under "car_picture" and read back from there for
                // Picasso, so other screens can read the same key.
                MySharedPreferencesUtils.setParam(getActivity() , "car_picture" , url);
                Picasso.with(getActivity()).load((String) MySharedPreferencesUtils.getParam(getActivity() , "car_picture" , "")).into(btn_shangdian);
                // Posts an empty kong event to other EventBus subscribers once the car image has
                // been requested.
                EventBus.getDefault().post(new kong());
                break;
        }
    }

    @Override
    public void onRequestFailure(ResponseFailure failure) {
        super.onRequestFailure(failure);
        switch (failure.getRequestAction()) {
            case SOCOTS_SELECT_MY_LAST_TRAIL:
                // When the overlay started the request (HomeInt 1), the user goes to
                // MyLocationActivity and the flag is cleared; otherwise HomeBaiduMapActivity
                // opens.
                if (HomeInt == 1) {
                    startActivity(MyLocationActivity.class);
                    HomeInt = 0;
                } else {
                    startActivity(HomeBaiduMapActivity.class);
                }
                break;
            case SOCOTS_SELECT_MY_LAST_TRAIL1:
                Log.e("测试是哪个文件" , "首页失败回调");
                // On failure the no-car map still opens, with an empty "gps" list and the same
                // "bbb" extra that startActivity(int) uses.
                Intent intent = new Intent(parentActivity, HomeBaiduMapActivityNoCar.class);
                ArrayList<Gpse> kong = new ArrayList<Gpse>();
                intent.putExtra("bbb", 2);
                intent.putExtra("gps", kong);
                parentActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Both refresh ids queue a home-data frame and arm watchdog 61 for 8 seconds. Any other id
        // routed here sends a power-on command.
        switch (view.getId()) {
            case R.id.generalTitleRightText:
                if (isLogin()) {
                    if (BaseApplication.user.getIsBind() == 0) {
                        showSuccessDialog("您还没有绑定车辆");
                    } else {
                        showDialog("刷新中");
                        map.put("home", System.currentTimeMillis());
                        mhandler.sendEmptyMessageDelayed(61, 8000);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                requestForHomeData();
                            }
                        }).start();
                    }
                }
                break;
            case R.id.tv_home_refresh:
                if (isLogin()) {
                    if (BaseApplication.user.getIsBind() == 0) {
                        showSuccessDialog("您还没有绑定车辆");
                    } else {
                        showDialog("刷新中");
                        map.put("home", System.currentTimeMillis());
                        mhandler.sendEmptyMessageDelayed(61, 8000);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                requestForHomeData();
                            }
                        }).start();
                    }
                }
                break;
            default:
                // Power-on: type 3 makes requestLockOrUnlockData send value byte 0x02, and markMap
                // records 3. A reply whose mark1 is neither 0 nor 1 shows the power-on message.
                if (BaseApplication.user.getIsBind() == 1) {
                    showDialog("上电中");
                    map.put("one",System.currentTimeMillis());
                    markMap.put("mark",3);
                    mhandler.sendEmptyMessageDelayed(60, 8000);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            requestLockOrUnlockData(3);
                        }
                    }).start();
                } else {
                    showSuccessDialog("您还没有绑定车辆");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 100 (from tv_do_bind) opens a new socket connection.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    linear_elect_home_unbind.setVisibility(View.GONE);
                    new Thread() {
                        @Override
                        public void run() {
                            requestSocket();
                        }
                    }.start();
                    break;
            }
        }
    }

    /**
     * 处理 回调发送的 消息
     */
    private Handler mhandler = new Handler() {
        // Created during fragment construction without a Looper argument, so it runs on the main
        // thread. The socket reader passes frames here as messages. Cases 103 to 108 reuse the
        // frame type as msg.what, and types 101 and 102 become 34 and 33. msg.obj is the frame's V
        // bytes, which still end with the two CRC bytes.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    // GO_HOME has no behaviour beyond this log line.
                    LogUtils.d(parentActivity.getString(R.string.lab_ten_loading));
                    break;
                case GO_GUIDE:
                    LogUtils.d(parentActivity.getString(R.string.lab_ten_start));
                    runOnUiThreadTimer();
                    break;
                case 12:
                    linear_elect_home_unbind.setVisibility(View.GONE);
                    // Type 12 frames only hide the unbound layout and post a NoticeVo.
                    eventBus.post(new NoticeVo());
                    break;
                case 34://解析node后第一手数据
                    byte[] oldHomeBytes = (byte[]) msg.obj;
                    Log.e("test","收到旧中控首页数据-》" + Arrays.toString(oldHomeBytes));
                    // Clearing "home" makes the pending watchdog 61 message do nothing, because
                    // this reply has already been handled.
                    map.put("home",null);
                    parseHomeData(oldHomeBytes);
                    closeDialog();
                    break;
                case 103://解析node后第一手数据
                    byte[] posiByte = (byte[]) msg.obj;
                    // HomeInt is 1 only when the map overlay made the request; that path opens
                    // HLocationActivity or the HTTP trail fallback.
                    if (HomeInt == 1) {
                        parsePosiByte1(posiByte);
                    } else {
                        parsePosiByte(posiByte);
                    }
                    break;
                case 104://解析node后第一手数据
                    byte[] tjByte = (byte[]) msg.obj;
                    parseVehicleData(tjByte);
                    break;
                case 105://解析node后第一手数据 上锁or解锁
                    byte[] lockByte = (byte[]) msg.obj;
                    parseHomeLockOrUnLockData(lockByte);
                    break;
                case 107://解析node后第一手数据 预警
                    byte[] yjByte = (byte[]) msg.obj;
                    parseyjByte(yjByte);
                    break;
                case 108://解析node后第一手数据 固件版本
                    byte[] checkByte = (byte[]) msg.obj;
                    parsecheckByte(checkByte);
                    break;
                case UPDATE_UI:
                    deviceUnline();
                    map.put("home",null);
                    closeDialog();
                    break;
                case 33:
                    byte[] homeBytes = (byte[]) msg.obj;
                    parseHome2Data(homeBytes);
                    break;
                case 40:
                    // Sent when the authorisation reply's first byte is 1. onDestroy closes the
                    // socket and cancels the heartbeat, and LoginError tells subscribers that the
                    // session has ended.
                    ElectHomeFragment.this.onDestroy();
                    eventBus.post(new LoginError());
                    break;
                case 60:
                    // Watchdog 8 seconds after a lock or power tap. It closes the dialog only if
                    // the start time is still set and older than 7.5 seconds. Example: taps at 0 s
                    // and 3 s; the first watchdog fires at 8 s, sees an age of 5 s and leaves the
                    // dialog for the second watchdog.
                    Long one = map.get("one");
                    if (one != null && System.currentTimeMillis() - one > 7500) {
                        closeDialog();
                        if (markMap.get("mark") == 1) {

                        } else if (markMap.get("mark") == 2) {

                        } else {

                        }
                    }
                    break;
                case 61:
                    // Same watchdog rule for refresh; a timed-out refresh also clears "home" so
                    // later messages 61 do nothing.
                    Long home = map.get("home");
                    if (home != null && System.currentTimeMillis() - map.get("home") > 7500) {
                        closeDialog();
                        map.put("home",null);
                    }
                    break;
                case 68:
                    // Sent by the heartbeat after a failed write; the reconnect runs on a new
                    // thread because requestSocket blocks.
                    new Thread() {
                        @Override
                        public void run() {
                            requestSocket();
                        }
                    }.start();
                    break;
            }
        }
    };

    /**
     * Blocks the calling thread for as long as the connection lives. It retries connecting every
     * 30 seconds until it succeeds, sends the authorisation frame, and then reads and dispatches
     * frames until the activity finishes or the socket closes. After a server-side disconnect,
     * socket becomes null and the outer loop connects again at once.
     */
    private void requestSocket() {
        Socket socket = null;
        while (socket == null) {
            try {
                socket = new Socket();
                mClientSocket = socket;
                SocketAddress socketAddress = new InetSocketAddress(com.seldevo.electrombile.http.RequestUrls.socketHost("203.0.113.10"), com.seldevo.electrombile.http.RequestUrls.socketPort(8997));
                // The connect attempt gives up after 10 seconds; each later read blocks for at
                // most 20 seconds before SocketTimeoutException.
                socket.connect(socketAddress,10000);
                socket.setSoTimeout(20000);
                in = socket.getInputStream();
                out = socket.getOutputStream();
                // Each connection gets its own writer thread and queue, so frames queued before
                // this point were dropped by write().
                writeRunnable = new WriteRunnable(out);
                new Thread(writeRunnable).start();
                // Frame layout used by every request: two header bytes, two type bytes, two length
                // bytes, the value, then two CRC16 bytes over everything before them. The length
                // counts the value plus the CRC.
                byte[] H = new byte[]{(byte) 0x2c, (byte) 0xc2};
                byte[] T = new byte[]{0x00, 0x64};
                // The length is fixed at 30 (0x1e). With 1 prefix byte, 16 digest bytes and 2 CRC
                // bytes, that matches only a phone string of 11 bytes.
                byte[] L = new byte[]{0x00, 0x1e};
                byte[] v_asterisk = ArrayUtils.addAll(new byte[]{0x01}, BaseApplication.user.getPhone().getBytes());//手机号码二进制数组
                szImei = ((TelephonyManager) parentActivity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

                // Keeps characters 8 to 23 of the MD5Utils.MD5 string, giving 16 bytes. The device
                // id comes from TelephonyManager, which is why READ_PHONE_STATE is requested.
                byte[] szImeiMd5 = MD5Utils.MD5(szImei).substring(8, 24).getBytes();//设备编码字符串
                v_asterisk = ArrayUtils.addAll(v_asterisk, szImeiMd5);
                byte[] TL = ArrayUtils.addAll(H, T);
                TL = ArrayUtils.addAll(TL, L);
                byte[] TLV = ArrayUtils.addAll(TL, v_asterisk);
                byte[] CRC = CRC16.crc16Bytes(TLV);
                TLV = ArrayUtils.addAll(TLV, CRC);
                write(TLV);

                LogUtils.d("connect auth server success");
                //-------------------读取返回值start----------------
            } catch (SocketTimeoutException | SocketException e) {
                LogUtils.d("SocketTimeoutException -- SocketException --> 超时 中断连接");
                LogUtils.d("connect auth server failed,retry...");
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                socket = null;
                SystemClock.sleep(30000);
                continue;
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.d("connect auth server failed,retry...");
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                socket = null;
                SystemClock.sleep(30000);
                continue;
            }
            // Runs until the host activity is finishing; after that the method returns even if the
            // socket is still open.
            while (!parentActivity.isFinishing()) {
                byte[] bytebuf = new byte[1024];
                int len = 0;
                try {
                    // A read timeout leaves len at 0, so an empty array is decoded and the loop
                    // simply reads again. Only other IO errors count as end of stream.
                    len = in.read(bytebuf);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (!(e instanceof SocketTimeoutException)) {
                        len = -1;
                    }
                }
                if (len != -1) {
                    // Passes only the bytes actually read; byteDecoder joins them with any
                    // leftover bytes and may give back frames from earlier reads.
                    byte[] result = Arrays.copyOf(bytebuf, len);
                    List<TLVEntity> tlvMsgList = byteDecoder(result);
                    if (tlvMsgList != null && tlvMsgList.size() > 0) {
                        for (int i = 0; i < tlvMsgList.size(); i++) {
                            TLVEntity tlvMsg = tlvMsgList.get(i);
                            // Frame types: 100 is the authorisation reply and 9 the heartbeat
                            // echo. 104, 105, 103, 107 and 108 go to mhandler under the same code.
                            // 101 and 102 become messages 34 and 33. 12 reports the device online,
                            // and 11 only logs.
                            short t = BytesUtil.bytes2short(tlvMsg.getT());
                            if (t == 100) {
                                Log.e("test","授权成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                LogUtils.d("授权成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                // For types 100 and 101 the first value byte is a status: 0
                                // continues normally, and 1 means re-login for type 100 or device
                                // offline for type 101.
                                short mark = Arrays.copyOfRange(tlvMsg.getV(), 0, 1)[0];
                                if (mark == 0) {
                                    Log.e("test",mark + "异地登录");
                                    mhandler.sendEmptyMessage(GO_GUIDE);
                                } else if (mark == 1) {
                                    LogUtils.d("设备在异地登陆，请重新登陆");
                                    mhandler.sendEmptyMessage(40);
                                    Log.e("test",mark + "异地登录");
                                }
                            } else if (t == 101){
                                Log.e("test","首页内容成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                LogUtils.d("首页内容成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                short mark = Arrays.copyOfRange(tlvMsg.getV(), 0, 1)[0];
                                Log.e("test",mark + "//");
                                if   (mark == 0){
                                    Message msg = mhandler.obtainMessage();
                                    msg.what = 34;
                                    msg.obj = tlvMsg.getV();
                                    mhandler.sendMessage(msg);
                                } else if (mark == 1) {
                                    Log.e("test", mark + "设备不在线//");
                                    LogUtils.d("设备不在线");
                                    mhandler.sendEmptyMessageDelayed(UPDATE_UI,10);
                                }

                            } else if (t == 9) {
                                LogUtils.d("心跳信息成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                            } else if (t == 104){
                                LogUtils.d("立即体检成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                Message msg = mhandler.obtainMessage();
                                msg.what = 104;
                                msg.obj = tlvMsg.getV();
                                mhandler.sendMessage(msg);
                            } else if (t == 102){
                                LogUtils.d("骑行五秒一次成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                Message msg = mhandler.obtainMessage();
                                msg.what = 33;
                                msg.obj = tlvMsg.getV();
                                mhandler.sendMessage(msg);
                            } else if (t == 105){
                                LogUtils.d("上锁or解锁执行成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                Message msg = mhandler.obtainMessage();
                                msg.what = 105;
                                msg.obj = tlvMsg.getV();
                                mhandler.sendMessage(msg);
                            } else if (t == 12) {
                                LogUtils.d("设备统一上线执行成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                mhandler.sendEmptyMessage(12);
                            } else if (t == 103) {
                                Message msg = mhandler.obtainMessage();
                                msg.what = 103;
                                msg.obj = tlvMsg.getV();
                                mhandler.sendMessage(msg);
                            } else if (t == 107) {
                                LogUtils.d("设备预警执行成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                Message msg = mhandler.obtainMessage();
                                msg.what = 107;
                                msg.obj = tlvMsg.getV();
                                mhandler.sendMessage(msg);
                            } else if (t == 108) {
                                LogUtils.d("获取电动车固件版本执行成功返回数据-->" + Arrays.toString(tlvMsg.getTlvByte()));
                                Message msg = mhandler.obtainMessage();
                                msg.what = 108;
                                msg.obj = tlvMsg.getV();
                                LogUtils.d("获取电动车固件版本执行成功返回数据123-->" + Arrays.toString(tlvMsg.getV()));
                                mhandler.sendMessage(msg);
                            } else if (t == 11) {
                                LogUtils.d("数据校验失败");
                            } else {
                                LogUtils.d("暂无解析内容");
                            }
                        }
                        // Replaced only after a non-empty batch, so decoded frames are never
                        // dispatched twice.
                        tlvResultList = new ArrayList<>();
                    }
                } else {
                    // 连接已断开: 本端关闭(onDestroy)时结束, 服务器断开时重新连接
                    if (!socket.isClosed()) {
                        ElectHomeFragment.this.onDestroy();
                        socket = null;
                    }
                    break;
                }
            }
            //-------------------读取返回值end----------------
        }
    }

    /**
     * Value of a type 101 reply: byte 0 is the status already checked. The fields follow as a
     * 2-byte integer part, two single bytes, a 4-byte integer (repeated for the second coordinate
     * with a 1-byte integer part), then 1-byte charge, 2-byte range and 1-byte lock state, ending
     * at index 19. Fewer than 20 bytes are ignored.
     */
    private void parseHomeData(byte[] b) {
        Log.e("test","旧中控首页数据" + Arrays.toString(b));
        if (b == null || b.length < 20) {
            return;
        }
        int J_du = BytesUtil.bytes2short(Arrays.copyOfRange(b, 1, 3));
        int J_fen = Arrays.copyOfRange(b, 3, 4)[0];
        int J_zmiao = Arrays.copyOfRange(b, 4, 5)[0];
        int J_xmiao = BytesUtil.bytes2int(Arrays.copyOfRange(b, 5, 9));
        int W_du = Arrays.copyOfRange(b, 9, 10)[0];
        int W_fen = Arrays.copyOfRange(b, 10, 11)[0];
        int W_zmiao = Arrays.copyOfRange(b, 11, 12)[0];
        int W_xmiao = BytesUtil.bytes2int(Arrays.copyOfRange(b, 12, 16));
        int dianliang = Arrays.copyOfRange(b, 16, 17)[0];
        int xuhang = BytesUtil.bytes2short(Arrays.copyOfRange(b, 17, 19));
        int suo = Arrays.copyOfRange(b, 19, 20)[0];
        visibilityProvince(J_du , J_fen , J_zmiao , J_xmiao , W_du , W_fen , W_zmiao , W_xmiao , dianliang , xuhang , suo);
    }

    /**
     * Shared by both home parsers. It updates the charge and range readouts, sets the lock icon
     * and isFirstLock from suo, and posts the device position converted by BytesUtil.convert as a
     * Gpse event.
     */
    private void visibilityProvince(int J_du , int J_fen , int J_zmiao , int J_xmiao , int W_du , int W_fen , int W_zmiao , int W_xmiao , int dianliang , int xuhang , int suo){
        linear_elect_home_unbind.setVisibility(View.GONE);
        // Negative byte values (above 127 on the wire) fall into the else branch and show "0%",
        // but the large readout and progress bar keep their previous values.
        if (dianliang != 0 && dianliang > 0) {
            cftv_electric.setText(String.valueOf(dianliang + "%"));
            battery_capacity.setText(String.valueOf(dianliang));
            pb.setProgress(dianliang);
        } else {
            cftv_electric.setText("0%");
        }
        if (xuhang != 0 && xuhang > 0) {
            cftv_mile.setText(String.valueOf(xuhang + "km"));
            remaining_kilometer.setText(String.valueOf(xuhang));
        } else {
            cftv_mile.setText("0km");
        }
        // Lock state 0 shows the unlocked icon and allows the lock buttons; any other value shows
        // locked and blocks them.
        if (suo == 0) {
            tv_home_unlock.setBackgroundResource(R.drawable.tv_home_unlock);
            isFirstLock = true;
        } else {
            tv_home_unlock.setBackgroundResource(R.drawable.tv_home_lock);
            isFirstLock = false;
        }
        // Latitude is built from the W_ fields and longitude from the J_ fields, in that order for
        // BytesUtil.convert, which returns the LatLng whose fields feed the Gpse.
        double weidu = converLnglat(W_du,W_fen,W_zmiao,W_xmiao);
        double jingdu = converLnglat(J_du,J_fen,J_zmiao,J_xmiao);
        LatLng latLng = BytesUtil.convert(weidu, jingdu);
        eventBus.post(new Gpse(latLng.longitude, latLng.latitude));
    }

    /**
     * Value of a type 102 reply has no status byte, so every field sits one index earlier than in
     * parseHomeData and 19 bytes are enough.
     */
    private void parseHome2Data(byte[] b) {
        if (b == null || b.length < 19) {
            return;
        }
        int J_du = BytesUtil.bytes2short(Arrays.copyOfRange(b, 0, 2));
        int J_fen = Arrays.copyOfRange(b, 2, 3)[0];
        int J_zmiao = Arrays.copyOfRange(b, 3, 4)[0];
        int J_xmiao = BytesUtil.bytes2int(Arrays.copyOfRange(b, 4, 8));
        int W_du = Arrays.copyOfRange(b, 8, 9)[0];
        int W_fen = Arrays.copyOfRange(b, 9, 10)[0];
        int W_zmiao = Arrays.copyOfRange(b, 10, 11)[0];
        int W_xmiao = BytesUtil.bytes2int(Arrays.copyOfRange(b, 11, 15));
        int dianliang = Arrays.copyOfRange(b, 15, 16)[0];
        int xuhang = BytesUtil.bytes2short(Arrays.copyOfRange(b, 16, 18));
        int suo = Arrays.copyOfRange(b, 18, 19)[0];
        visibilityProvince(J_du , J_fen , J_zmiao, J_xmiao ,W_du , W_fen , W_zmiao , W_xmiao , dianliang , xuhang , suo);
    }

    /**
     * Results are shown 500 ms after the reply arrives, on a Handler created on the main thread.
     * The dialog is always closed first, even when the value is too short to parse.
     */
    private void parseHomeLockOrUnLockData(final byte[] lockByte) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeDialog();
                if (lockByte == null || lockByte.length < 3) {
                    return;
                }
                int mark = Arrays.copyOfRange(lockByte, 0, 1)[0];
                int mark1 = Arrays.copyOfRange(lockByte, 1, 2)[0];
                // First byte 0 means the command reached the vehicle, and the second byte picks
                // lock (0), unlock (1) or power-on (other). A non-zero third byte closes the
                // dialog with no message and leaves isFirstLock as it was.
                int isSucces = Arrays.copyOfRange(lockByte, 2, 3)[0];
                // Clears the pending lock timestamp so that the watchdog message 60 does nothing.
                map.put("one",null);
                if (mark == 0) {
                    if (mark1 == 0) {
                        if (isSucces == 0) {
                            tv_home_unlock.setBackgroundResource(R.drawable.tv_home_lock);
                            showSuccessDialog("上锁成功");
                            isFirstLock = false;
                        }
                    } else if (mark1 == 1) {
                        if (isSucces == 0) {
                            tv_home_unlock.setBackgroundResource(R.drawable.tv_home_unlock);
                            showSuccessDialog("解锁成功");
                            isFirstLock = true;
                        }
                    } else {
                        showSuccessDialog("上电成功");
                    }
                } else {
                    showErrorDialog("车辆网络不佳");
                    deviceUnline();
                }
            }
        }, 500);
    }

    private void deviceUnline() {
    }

    /**
     * The raw type 104 value is handed unchanged to subscribers inside a TiJianData event.
     */
    private void parseVehicleData(byte[] tjByte) {
        TiJianData tiJianData = new TiJianData();
        tiJianData.setBytes(tjByte);
        eventBus.post(tiJianData);
    }

    /**
     * First byte 0 posts BuzaiVo(3); 2 posts BuzaiVo(4) with the 2-byte number from bytes 1 to 2,
     * also kept in versionNo; any other value posts BuzaiVo(1).
     */
    private void parsecheckByte(byte[] checkByte) {
        int checkMark = Arrays.copyOfRange(checkByte, 0, 1)[0];
        Log.e("固件升级返回", "" + checkMark);
        if (checkMark == 0) {
            BuzaiVo buzaiVo = new BuzaiVo(3);
            eventBus.post(buzaiVo);
        } else if (checkMark == 2) {
            versionNo = BytesUtil.bytes2short(Arrays.copyOfRange(checkByte, 1, 3));
            BuzaiVo buzaiVo = new BuzaiVo(4, versionNo);
            eventBus.post(buzaiVo);
            Log.e("固件升级返回版本号11", "" + versionNo);
        } else {
            BuzaiVo buzaiVo = new BuzaiVo(1);
            eventBus.post(buzaiVo);
        }
    }

    /**
     * Builds one warning text from three flag bytes, each counted only when exactly 1. The text is
     * shown in a dialog and stored as the single PushMsgVo row.
     */
    private void parseyjByte(byte[] yjByte) {
        if (yjByte == null || yjByte.length < 3) {
            return;
        }
        int stealMark = Arrays.copyOfRange(yjByte, 0, 1)[0];
        int voltageMark = Arrays.copyOfRange(yjByte, 1, 2)[0];
        int tempMark = Arrays.copyOfRange(yjByte, 2, 3)[0];
        // Parts are joined with "、" only after an earlier part. Example: flags 1,0,1 give
        // "防盗异常、温度异常"; flags 0,0,0 give an empty message that is still shown and saved.
        String str = "";
        if (stealMark == 1) {
            str = "防盗异常";
        }
        if (voltageMark == 1) {
            if(stealMark != 1){
                str += "电压异常";
            }else {
                str += "、电压异常";
            }
        }
        if (tempMark == 1) {
            if(voltageMark != 1 && stealMark != 1){
                str += "温度异常";
            }else {
                str += "、温度异常";
            }
        }
        showAlertDialog("预警提示", str);
        List<PushMsgVo> pushMsgVos = new ArrayList<>();
        pushMsgVos.add(new PushMsgVo(BaseApplication.user.getUserId() , str , String.valueOf(System.currentTimeMillis())));
        if (pushMsgVos != null && pushMsgVos.size() > 0) {
            // All earlier PushMsgVo rows are deleted first, so the table keeps only the newest
            // warning.
            DataSupport.deleteAll(PushMsgVo.class);
            for (PushMsgVo pushMsgVo : pushMsgVos) {
                pushMsgVo.save();
            }
        }
    }

    /**
     * Used when HomeInt is 0. Byte 0 is online status and byte 1 riding status. Every outcome
     * except an empty riding payload ends in loadGPSData1, so this path always shows the HTTP
     * trail on HomeBaiduMapActivityNoCar.
     */
    private void parsePosiByte(byte[] posiByte) {
        closeDialog();
        if (posiByte == null || posiByte.length < 2) {
            return;
        }
        int mark = Arrays.copyOfRange(posiByte, 0, 1)[0];
        int mark1 = Arrays.copyOfRange(posiByte, 1, 2)[0];
        if (mark == 0) {
            if (mark1 == 0) {
                LogUtils.d("设备骑行中执行成功返回数据-->" + Arrays.toString(posiByte));
                // Drops the two status bytes and the two trailing CRC bytes that V still carries.
                // A value of 4 bytes or fewer gives an empty payload.
                byte[] con = posiByte.length > 4 ? Arrays.copyOfRange(posiByte, 2, posiByte.length - 2) : new byte[0];
                if (con.length == 0) {
                    showSuccessDialog("暂无骑行数据");
                } else {
                    latLngs.clear();
                    // Arrays.toString followed by removing brackets and spaces gives the
                    // comma-separated decimal text that byteList expects. For example, bytes {1,
                    // -2, 3} become "1,-2,3".
                    List<byte[]> bytes = BytesUtil.byteList(Arrays.toString(con).replace("[", "").replace("]", "").replace(" ", ""));
                    for (int i = 0; i < bytes.size(); i++) {
                        byte[] b = bytes.get(i);
                        double longitude = BytesUtil.getLongitude(b);
                        double latitude = BytesUtil.getLatitude(b);
                        if (longitude > 0.0 && latitude > 0.0) {
                            LatLng latLng = BytesUtil.convert(latitude, longitude);
                            latLngs.add(new LatLng(latLng.latitude, latLng.longitude));
                        }
                    }
                    loadGPSData1();
                }
            } else {
                LogUtils.d("设备没有骑行执行成功返回数据-->" + Arrays.toString(posiByte));
                loadGPSData1();
            }
        } else {
            LogUtils.d("设备不在线执行成功返回数据-->" + Arrays.toString(posiByte));
            loadGPSData1();
        }
    }

    /**
     * Used when the map overlay asked for the position. A riding payload opens HLocationActivity
     * with the decoded points. Not riding or offline falls back to the HTTP trail (loadGPSData),
     * and an empty riding payload only shows a message.
     */
    private void parsePosiByte1(byte[] posiByte) {
        Log.e("首页问题", "");
        closeDialog();
        if (posiByte == null || posiByte.length < 2) {
            return;
        }
        int mark = Arrays.copyOfRange(posiByte, 0, 1)[0];
        int mark1 = Arrays.copyOfRange(posiByte, 1, 2)[0];
        if (mark == 0) {
            if (mark1 == 0) {
                LogUtils.d("设备骑行中执行成功返回数据-->" + Arrays.toString(posiByte));
                byte[] con = posiByte.length > 4 ? Arrays.copyOfRange(posiByte, 2, posiByte.length - 2) : new byte[0];
                if (con.length == 0) {
                    showSuccessDialog("暂无骑行数据");
                } else {
                    latLngs.clear();
                    List<byte[]> bytes = BytesUtil.byteList(Arrays.toString(con).replace("[", "").replace("]", "").replace(" ", ""));
                    for (int i = 0; i < bytes.size(); i++) {
                        byte[] b = bytes.get(i);
                        double longitude = BytesUtil.getLongitude(b);
                        double latitude = BytesUtil.getLatitude(b);
                        if (longitude > 0.0 && latitude > 0.0) {
                            LatLng latLng = BytesUtil.convert(latitude, longitude);
                            latLngs.add(new LatLng(latLng.latitude, latLng.longitude));
                        }
                    }

                    startActivity1(2);
                }
            } else {
                LogUtils.d("设备没有骑行执行成功返回数据-->" + Arrays.toString(posiByte));
                loadGPSData();
            }
        } else {
            LogUtils.d("设备不在线执行成功返回数据-->" + Arrays.toString(posiByte));
            loadGPSData();
        }
    }

    private void startActivity(int type) {
        // Opens the no-car map with the current gpses list and "bbb" set to 2, whatever the
        // argument is.
        Intent intent = new Intent(parentActivity, HomeBaiduMapActivityNoCar.class);
        intent.putExtra("bbb", 2);
        intent.putExtra("gps", gpses);
        parentActivity.startActivity(intent);
    }

    private void startActivity1(int type) {
        // Type 2 shows live riding points on HLocationActivity; any other type shows the HTTP
        // trail on HLocationActivityNoCar. Both branches clear HomeInt.
        if (type == 2) {
            Intent intent = new Intent(parentActivity, HLocationActivity.class);
            intent.putExtra("aaa", 1);
            intent.putExtra("latLngs", latLngs);
            parentActivity.startActivity(intent);
            HomeInt = 0;
        } else {
            Intent intent = new Intent(parentActivity, HLocationActivityNoCar.class);
            intent.putExtra("bbb", 2);
            intent.putExtra("gps", gpses);
            parentActivity.startActivity(intent);
            HomeInt = 0;
        }
    }


    /**
     * After a 10-second delay the bar gains 1 every 100 ms on the UI thread, so one heartbeat goes
     * out every max × 100 ms. Each call creates a new Timer, and onDestroy cancels only the last
     * one.
     */
    private void runOnUiThreadTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        generalNumberProgressBar.incrementProgressBy(1);
                    }
                });
            }
        }, 10000, 100);
    }

    @Override
    public void onProgressChange(int current, int max) {
        // Reaching max resets the bar to 0 before the heartbeat is queued, which starts the next
        // cycle.
        if (current == max) {
            generalNumberProgressBar.setProgress(0);
            requestHeartBeat();
        }
    }

    private void requestHeartBeat() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fixed heartbeat frame of type 9, length 3 and value 0, with its two CRC bytes
                // written in directly instead of computed.
                byte[] TLV = new byte[]{0x2c, (byte) 0xc2, 0x00, 0x09, 0x00, 0x03, 0x00, (byte) 0xaf, (byte) 0xc9};
                try {
                    write(TLV);
                    count++;
                    LogUtils.d("connect heartbeat server success" + " + " + count);
                } catch (Exception e) {
                    e.printStackTrace();
                    // write() throws once the writer thread has stopped. This path then asks
                    // mhandler to reconnect and calls onDestroy, which closes the old socket and
                    // cancels the timer.
                    mhandler.sendEmptyMessage(68);
                    ElectHomeFragment.this.onDestroy();
                    LogUtils.d("socket通道链接已断开,正在尝试连接中.........");
                }
            }
        }).start();

    }

    /**
     * 发送获取首页数据命令
     */
    private void requestForHomeData() {
        // Type 101 request with a single zero value byte; the reply comes back as message 34 or,
        // when offline, as UPDATE_UI. A failed write is only logged and leaves watchdog 61 to
        // close the dialog.
        byte[] H = new byte[]{(byte) 0x2c, (byte) 0xc2};
        byte[] T = new byte[]{0x00, 0x65};
        byte[] L = new byte[]{0x00, 0x03};
        byte[] V = new byte[]{0x00};
        byte[] TL = ArrayUtils.addAll(H, T);
        TL = ArrayUtils.addAll(TL, L);
        byte[] TLV = ArrayUtils.addAll(TL, V);
        byte[] CRC = CRC16.crc16Bytes(TLV);
        TLV = ArrayUtils.addAll(TLV, CRC);
        try {
            write(TLV);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("connect home server success");
    }

    /**
     * 上锁解锁命令
     */
    private void requestLockOrUnlockData(int type) {
        // Type 105 command: type 2 sends value 0, type 1 sends value 1, and any other type sends
        // value 2. The reply's second byte echoes the same choice in parseHomeLockOrUnLockData.
        byte[] H = new byte[]{(byte) 0x2c, (byte) 0xc2};
        byte[] T = new byte[]{0x00, 0x69};
        byte[] L = new byte[]{0x00, 0x03};
        byte[] V = type == 2 ? new byte[]{0x00} : type == 1 ? new byte[]{0x01} : new byte[]{0x02};
        byte[] TL = ArrayUtils.addAll(H, T);
        TL = ArrayUtils.addAll(TL, L);
        byte[] TLV = ArrayUtils.addAll(TL, V);
        byte[] CRC = CRC16.crc16Bytes(TLV);
        TLV = ArrayUtils.addAll(TLV, CRC);
        try {
            write(TLV);
            if (type == 2) {
                LogUtils.d("connect lock server success");
            } else if (type == 1) {
                LogUtils.d("connect unlock server success");
            } else {
                LogUtils.d("connect 上电 server success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (type == 2) {
                LogUtils.d("connect lock server success");
            } else if (type == 1) {
                LogUtils.d("connect unlock server success");
            } else {
                LogUtils.d("connect 上电 server success");
            }
        }
    }

    /**
     * 发送获取体检数据命令
     */
    private void requestForVehicleData() {

        // Type 104 request with a single zero value byte; the reply reaches subscribers as a
        // TiJianData event.
        byte[] H = new byte[]{(byte) 0x2c, (byte) 0xc2};
        byte[] T = new byte[]{0x00, 0x68};
        byte[] L = new byte[]{0x00, 0x03};
        byte[] V = new byte[]{0x00};
        byte[] TL = ArrayUtils.addAll(H, T);
        TL = ArrayUtils.addAll(TL, L);
        byte[] TLV = ArrayUtils.addAll(TL, V);
        byte[] CRC = CRC16.crc16Bytes(TLV);
        TLV = ArrayUtils.addAll(TLV, CRC);
        try {
            write(TLV);
            LogUtils.d("connect vehicle server success");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("connect vehicle server failed");
        }
    }

    /*发送检查升级的命令*/
    private void requestSocketForCheck2(int versionNo) {
        // Type 108 request whose 2-byte value is the given version; length 4 counts those 2 bytes
        // plus the CRC. A version outside the short range makes Short.valueOf throw
        // NumberFormatException on this worker thread.
        byte[] H = new byte[]{(byte) 0x2c, (byte) 0xc2};
        byte[] T = new byte[]{0x00, 0x6c};
        byte[] L = new byte[]{0x00, 0x04};
        byte[] V = BytesUtil.short2bytes(Short.valueOf("" + versionNo));
        byte[] TL = ArrayUtils.addAll(H, T);
        TL = ArrayUtils.addAll(TL, L);
        byte[] TLV = ArrayUtils.addAll(TL, V);
        byte[] CRC = CRC16.crc16Bytes(TLV);
        TLV = ArrayUtils.addAll(TLV, CRC);
        try {
            write(TLV);
            LogUtils.d("connect check server success");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("connect check server failed");
        }
    }

    private void requestSocketForCheck() {
        // Same type 108 request as requestSocketForCheck2, with the version fixed at 0.
        byte[] H = new byte[]{(byte) 0x2c, (byte) 0xc2};
        byte[] T = new byte[]{0x00, 0x6c};
        byte[] L = new byte[]{0x00, 0x04};
        byte[] V = new byte[]{0x00, 0x00};
        byte[] TL = ArrayUtils.addAll(H, T);
        TL = ArrayUtils.addAll(TL, L);
        byte[] TLV = ArrayUtils.addAll(TL, V);
        byte[] CRC = CRC16.crc16Bytes(TLV);
        TLV = ArrayUtils.addAll(TLV, CRC);
        try {
            write(TLV);
            LogUtils.d("connect check server success");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("connect check server failed");
        }
    }

    private void requestForPosition() {

        // Type 103 request with a single zero value byte; mhandler routes the reply by HomeInt.
        byte[] H = new byte[]{(byte) 0x2c, (byte) 0xc2};
        byte[] T = new byte[]{0x00, 0x67};
        byte[] L = new byte[]{0x00, 0x03};
        byte[] V = new byte[]{0x00};
        byte[] TL = ArrayUtils.addAll(H, T);
        TL = ArrayUtils.addAll(TL, L);
        byte[] TLV = ArrayUtils.addAll(TL, V);
        byte[] CRC = CRC16.crc16Bytes(TLV);
        TLV = ArrayUtils.addAll(TLV, CRC);
        try {
            write(TLV);
            LogUtils.d("connect position server success");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("connect position server failed");
        }
    }

    /**
     * 接收eventbus 回调的消息 -- 获取车辆位置
     */
    public void onEventMainThread(final RequestPositionBeanVo r) {
        // EventBus delivers events to onEventMainThread on the main thread, and the frame is
        // queued from a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestForPosition();
            }
        }).start();
    }

    /**
     * 接收消息 -- 体检
     */
    public void onEventMainThread(final TiJianVo tiJianVo) {
        // Starts a vehicle-data request when a TiJianVo event arrives; the reply comes back later
        // through message 104.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestForVehicleData();
            }
        }).start();
    }

    public void onEventMainThread(final String token) {
        // A token is saved only when it differs from the user's stored signLoginMark or none is
        // stored, which avoids repeating the request.
        if (BaseApplication.user.getSignLoginMark() == null || !BaseApplication.user.getSignLoginMark().equals(token)) {
            saveToken(token);
        }
    }

    public void onEventMainThread(final ManualBeanVo manualBeanVo) {
        // A ManualBeanVo event starts a new socket connection on its own thread, just as binding
        // does.
        linear_elect_home_unbind.setVisibility(View.GONE);
        new Thread() {
            @Override
            public void run() {
                requestSocket();
            }
        }.start();
    }

    /**
     * 接收消息 -- 升级检查返回后发送指令
     */
    public void onEventMainThread(final CheckVo checkVo) {
        // Update name 1 asks with version 0, and 2 sends the event's version. Other values send
        // nothing.
        switch (checkVo.getUpdateName()) {
            case 1:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        requestSocketForCheck();
                    }
                }).start();
                break;
            case 2:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        requestSocketForCheck2(checkVo.getVersion());
                    }
                }).start();
                break;
        }
    }

    /**
     * 解码输入流,并封装成TLVMessage,返回
     */
    public List<TLVEntity> byteDecoder(byte[] bytes) {
        // Joins leftover bytes with the new chunk, skips anything before the first header and cuts
        // frames off the front. A frame is accepted only when CRC16 over the whole frame, CRC
        // bytes included, gives 0. Incomplete tails are kept in byteMsgTemp for the next call. The
        // returned list is the shared tlvResultList field.
        if (!ArrayUtils.isEmpty(byteMsgTemp)) {
            bytes = ArrayUtils.addAll(byteMsgTemp, bytes);
            byteMsgTemp = null;
        }
        if (!ArrayUtils.isEmpty(bytes)) {
            int headIndex = ArraysDecoderUtil.getIndexForArrayByArray(bytes);
            if (headIndex > -1) {
                //左删2C C2
                if (headIndex > 0) {
                    bytes = Arrays.copyOfRange(bytes, headIndex, bytes.length);
                }
                //判断是否有第二个2c c2
                if (ArraysDecoderUtil.getNumForArrayByArray(bytes) > 1) {
                    int nextHeadIndex = ArraysDecoderUtil.get2IndexForArrayByArray(bytes);
                    byte[] temp = Arrays.copyOfRange(bytes, 0, nextHeadIndex);
                    //判定CRC
                    if (hasCompleteValue(temp) && CRC16.crc16Short(temp) == 0) {
                        byte[] T = Arrays.copyOfRange(temp, 2, 4);
                        byte[] L = Arrays.copyOfRange(temp, 4, 6);
                        // V runs from index 6 to 6 plus the length field. Because the length
                        // counts the CRC, V ends with the two CRC bytes. Example: a length of 3
                        // gives one value byte and two CRC bytes.
                        byte[] V = Arrays.copyOfRange(temp, 6, BytesUtil.bytes2short(L) + 6);
                        TLVEntity tlvEntity = new TLVEntity(T, L, V);
                        tlvResultList.add(tlvEntity);
                    } else {
                        byte[] T = Arrays.copyOfRange(bytes, 2, 4);
                        LogUtils.i("---- 数据校验失败 ，发送校验失败消息 ----");
                        // On a bad frame these bytes are built and logged around but never
                        // written, so the frame is simply dropped.
                        byte[] bs1 = {0x2c, (byte) 0xc2, 0x00, 0x0b};
                        LogUtils.i("---- 数据校验失败 ，发送校验失败消息结束 ----");
                    }
                    bytes = Arrays.copyOfRange(bytes, nextHeadIndex, bytes.length);
                    byteDecoder(bytes);
                } else {
                    // Single-header case. Under 6 bytes the length cannot be read yet, so
                    // everything is kept for the next read.
                    if (bytes.length >= 4) {
                        if (bytes.length >= 6) {
                            short len = BytesUtil.bytes2short(Arrays.copyOfRange(bytes, 4, 6));
                            // A length field of 0x8000 or more reads as negative in a short, and
                            // the stored bytes are discarded.
                            if (len < 0) {
                                byteMsgTemp = null;
                            } else if (len + 6 > bytes.length) {
                                //存起来等数据
                                byteMsgTemp = bytes;
                            } else if (len + 6 == bytes.length) {
                                if (CRC16.crc16Short(bytes) == 0) {
                                    byte[] T = Arrays.copyOfRange(bytes, 2, 4);
                                    byte[] L = Arrays.copyOfRange(bytes, 4, 6);
                                    byte[] V = Arrays.copyOfRange(bytes, 6, BytesUtil.bytes2short(L) + 6);
                                    TLVEntity tlvEntity = new TLVEntity(T, L, V);
                                    tlvResultList.add(tlvEntity);
                                } else {
                                    // A complete-length frame that fails its CRC is kept as
                                    // leftover and put in front of the next read's bytes.
                                    byteMsgTemp = bytes;
                                }
                            } else {
                                if (len + 6 < bytes.length) {
                                    byte[] temp = Arrays.copyOfRange(bytes, 0, len + 6);
                                    if (CRC16.crc16Short(temp) == 0) {
                                        byte[] T = Arrays.copyOfRange(temp, 2, 4);
                                        byte[] L = Arrays.copyOfRange(temp, 4, 6);
                                        byte[] V = Arrays.copyOfRange(temp, 6, BytesUtil.bytes2short(L) + 6);
                                        TLVEntity tlvEntity = new TLVEntity(T, L, V);
                                        tlvResultList.add(tlvEntity);
                                    } else {
                                        byte[] T = Arrays.copyOfRange(temp, 2, 4);
                                        LogUtils.i("---- 数据校验失败 ，发送校验失败消息 ----");
                                        byte[] bs1 = {0x2c, (byte) 0xc2, 0x00, 0x0b};
                                        LogUtils.i("---- 数据校验失败 ，发送校验失败消息结束 ----");
                                    }
                                    // Bytes after the first frame are only stored here. They are
                                    // decoded on the next call, that is, when more data arrives.
                                    byteMsgTemp = Arrays.copyOfRange(bytes, len + 6, bytes.length);
                                }
                            }
                        } else {
                            byteMsgTemp = bytes;
                        }
                    } else {
                        byteMsgTemp = bytes;
                    }
                }
            } else {
                // Without any header, bytes are kept until they exceed 1024. Then only a final
                // 0x2c byte is kept, because it could be the first half of a header split across
                // reads.
                byteMsgTemp = bytes;
                if (byteMsgTemp != null && byteMsgTemp.length > 1024) {
                    if (byteMsgTemp[byteMsgTemp.length - 1] == 0x2c) {
                        byteMsgTemp = Arrays.copyOfRange(byteMsgTemp, byteMsgTemp.length - 1, byteMsgTemp.length);
                    } else {
                        byteMsgTemp = null;
                    }
                }
            }
        }
        return tlvResultList;
    }

    private boolean hasCompleteValue(byte[] frame) {
        // True when at least six bytes exist and the declared length fits in the frame. Example: a
        // length of 3 needs at least 9 bytes.
        if (frame == null || frame.length < 6) {
            return false;
        }
        short len = BytesUtil.bytes2short(Arrays.copyOfRange(frame, 4, 6));
        return len >= 0 && len + 6 <= frame.length;
    }

    /**
     * 实现实位监听接口
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Every fix updates the shared Constant location fields, province and city included. Only
         * GPS or network fixes move the map through navigateTo.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            Constant.lat = location.getLatitude();
            Constant.lng = location.getLongitude();
            Constant.province = location.getProvince();
            Constant.city = location.getCity();
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                navigateTo(location);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //声明LocationClient类
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The custom style path is set before the base class builds the view. The file is read
        // from external storage, which is why WRITE_EXTERNAL_STORAGE is among the permissions
        // checked.
        MapView.setCustomMapStylePath(Environment.getExternalStorageDirectory() + File.separator + "style_json/style");
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, rootView);
        List<String> permissionList = new ArrayList<>();
        // Only permissions not yet granted are requested. When all are already held, location and
        // chat sign-in start at once; otherwise onRequestPermissionsResult starts them.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissionList.isEmpty()) {
            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
        } else {
            requestLocation();

        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Also called directly from other paths to drop the connection. Shutting down and closing
        // the socket ends the reader's blocked read, and cancelling the timer stops heartbeats.
        super.onDestroy();
        if (mClientSocket != null) {
            try {
                mClientSocket.shutdownInput();
                mClientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (timer != null) {
            timer.cancel();
            LogUtils.d(parentActivity.getString(R.string.lab_ten_end));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops location updates and releases the map before ButterKnife clears its bindings.
        mLocationClient.stop();
        mapView.onDestroy();
        baiduMap.setMyLocationEnabled(false);
        ButterKnife.reset(this);
    }

    //    重写onRequestPermissionsResult
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches onCreateView. Any denied permission, or an empty result array,
        // shows a message and finishes the host activity.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(getActivity(), "必须同意所有权限才能使用", Toast.LENGTH_SHORT).show();
                            getActivity().finish();
                            return;
                        }
                    }
                    requestLocation();
                } else {
                    Toast.makeText(getActivity(), "发生未知错误", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                break;
            default:
        }
    }

    private void requestLocation() {
        // Options must be set before start, because start uses them for the update interval and
        // address lookup.
        initLocation();
        mLocationClient.start();
    }

    private void initLocation() {
        // A scan span of 6000 asks for a fix every 6 seconds. Address details are needed for the
        // province and city stored by MyLocationListener.
        LocationClientOption option = new LocationClientOption();
        option.setScanSpan(6000);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        if (BaseApplication.user != null) {
            signIn(BaseApplication.user.getHuanXinUserName(), BaseApplication.user.getHuanXinPassWord());
        }
    }

    private void navigateTo(BDLocation location) {
        // Only the first fix centres the map at zoom 15 and uploads the location; every fix moves
        // the location dot.
        if (location1 == 1) {
            ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(ll).zoom(15.0f);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            if (BaseApplication.user != null) {
                upLoadLocation(Constant.lat, Constant.lng, Action.location);
            }
            location1++;
        }
        MyLocationData.Builder locationBuilder = new MyLocationData.Builder();
        locationBuilder.latitude(location.getLatitude());
        locationBuilder.longitude(location.getLongitude());
        MyLocationData locationData = locationBuilder.build();
        baiduMap.setMyLocationData(locationData);
    }

    private void upLoadLocation(double lat, double lng, Action action) {
        // Coordinates are added only for Action.location, which is the only action; the reply is
        // expected as UpdateLocation.
        Map<String, Object> params = SignUtils.getParameters();
        params.put("userInfo.userId", BaseApplication.user.getUserId());
        if (action == Action.location) {
            params.put("userInfo.lat", lat);
            params.put("userInfo.lng", lng);
        }
        RequestAction.SOCOTS_UPDATE_LOCATION.parameter.setParameters(params);
        sendPostRequest(UpdateLocation.class, RequestAction.SOCOTS_UPDATE_LOCATION);
    }

    private boolean isNumeric(String str) {
        // Prints each character it checks. An empty string returns true because the loop never
        // runs.
        for (int i = 0; i < str.length(); i++) {
            System.out.println(str.charAt(i));
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private void signIn(String username , String password) {
        // An empty chat user name skips the chat login: a bound user gets a home-data request at
        // once. A non-empty name logs in through EMClient, and on success the home-data refresh
        // runs the same way.
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage("正在登陆，请稍后...");
        mDialog.show();
        Log.e("test",username + "///");
        if (username.equals("")) {
            Log.e("test",username + "///1");
            if (BaseApplication.user != null) {
                if (BaseApplication.user.getIsBind() == 0) {
                    mDialog.dismiss();
                    Log.e("test",username + "///2");
                    Toast.makeText(getActivity(), "未绑定车辆", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("test",username + "///3");
                    map.put("home",System.currentTimeMillis());
                    mhandler.sendEmptyMessageDelayed(61, 8000);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            requestForHomeData();
                        }
                    }).start();
                }
            }
        } else {
            // EMClient reports through callbacks that can arrive off the main thread, so each one
            // moves its view work onto the UI thread.
            EMClient.getInstance().login(username, password, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    if (isNumeric(BaseApplication.user.getHuanXinNickName())) {
                        // An all-digit nickname is stored with its middle four digits replaced.
                        // For example, "12345678901" becomes "123SOCO8901"; digit strings that are
                        // too short stay unchanged.
                        MySharedPreferencesUtils.setParam(getActivity() , "userName" ,BaseApplication.user.getHuanXinNickName().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1SOCO$2"));
                    } else {
                        MySharedPreferencesUtils.setParam(getActivity() , "userName" , BaseApplication.user.getHuanXinNickName());
                    }
                    MySharedPreferencesUtils.setParam(getActivity() , "userHeadImg" , "http://203.0.113.20:8080/SOCOTS01_Site/"+BaseApplication.user.getUserAvatar());
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            mDialog.dismiss();
                            if (isLogin()) {
                                if (BaseApplication.user.getIsBind() == 0) {
                                    showSuccessDialog("您还没有绑定车辆");
                                } else {
                                    map.put("home",System.currentTimeMillis());
                                    mhandler.sendEmptyMessageDelayed(61, 8000);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestForHomeData();
                                        }
                                    }).start();
                                }
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(final int i, final String s) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            mDialog.dismiss();
                            Log.d("EMLogin", "登录失败 Error code:" + i + ", message:" + s);
                            switch (i) {
                                case 2:
                                    Toast.makeText(getActivity(), "网络错误 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                    break;
                                case 101:
                                    Toast.makeText(getActivity(), "无效的用户名 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                    break;
                                case 102:
                                    Toast.makeText(getActivity(), "无效的密码 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                    break;
                                case 202:
                                    Toast.makeText(getActivity(), "用户认证失败，用户名或密码错误 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                    break;
                                case 204:
                                    Toast.makeText(getActivity(), "用户不存在 code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                    break;
                                case 300:
                                    Toast.makeText(getActivity(), "登录失败，请检查网络连接", Toast.LENGTH_LONG).show();
                                    break;
                                case 301:
                                    // 重新登录
                                    signIn(BaseApplication.user.getHuanXinUserName(),BaseApplication.user.getHuanXinPassWord());
                                    break;
                                case 302:
                                    Toast.makeText(getActivity(), "登录失败，请检查网络连接", Toast.LENGTH_LONG).show();
                                    break;
                                case 303:
                                    Toast.makeText(getActivity(), "登录失败，请检查网络连接", Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    Toast.makeText(getActivity(), "ml_sign_in_failed code: " + i + ", message:" + s, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Reacts only to BIND_VEHICLE_BACK_TYPE: it hides the unbound layout and opens a new socket
     * connection on a new thread.
     */
    class BindVehicleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BIND_VEHICLE_BACK_TYPE.equals(intent.getAction())) {
                linear_elect_home_unbind.setVisibility(View.GONE);
                new Thread() {
                    @Override
                    public void run() {
                        requestSocket();
                    }
                }.start();
            }

        }
    }

    /**
     * Single writer for one connection. Callers put frames into the queue without blocking on the
     * network, and run sends them in order. After any send failure canWrite becomes false, so
     * later write calls throw.
     */
    public class WriteRunnable implements Runnable {

        boolean canWrite = true;
        final LinkedBlockingQueue<byte[]> datas = new LinkedBlockingQueue<>();

        OutputStream outputStream;

        public WriteRunnable(OutputStream outputStream) {
            this.outputStream = outputStream;
        }

        @Override
        public void run() {
            // take blocks until a frame is queued. The flag is checked again afterwards, so a
            // frame taken after stop is discarded.
            while (canWrite) {
                try {
                    byte[] data = datas.take();
                    if (canWrite) {
                        Log.i("Socket send :", "----:" + Arrays.toString(data));
                        // Writes each frame and flushes it at once, so each frame reaches the
                        // socket as one write.
                        out.write(data);
                        out.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    canWrite = false;
                }
            }
        }

        public void write(byte[] data) throws IOException {
            Log.i("queue send :", "----:" + Arrays.toString(data));
            // Throwing here is what lets the heartbeat notice a dead connection and ask mhandler
            // to reconnect.
            if (!canWrite) {
                throw new IOException("socket write failed");
            }
            try {
                datas.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        public void stop() {
            // Clears the flag only; a thread blocked in take stays blocked until the next frame
            // arrives and then exits without sending it.
            canWrite = false;
        }
    }

    private void write(byte[] data) throws IOException {
        // Sends through the current connection's writer; before the first connection succeeds,
        // frames are logged and dropped without an exception.
        if (writeRunnable != null) {
            writeRunnable.write(data);
        } else {
            Log.e("writeRunnable", "writeRunnable尚未实例化");
        }
    }
}
