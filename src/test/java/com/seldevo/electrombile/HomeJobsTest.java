package com.seldevo.electrombile;

import android.Manifest;
import android.app.Activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.hyphenate.chat.EMClient;
import com.seldevo.electrombile.HuanXin.MySharedPreferencesUtils;
import com.seldevo.electrombile.activity.HomeBaiduMapActivityNoCar;
import com.seldevo.electrombile.activity.HomeLocation.HLocationActivity;
import com.seldevo.electrombile.activity.HomeLocation.HLocationActivityNoCar;
import com.seldevo.electrombile.bean.PushMsgVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** H1-H4: the home tab (ElectHomeFragment) over the device socket, its buttons, pushes, location and chat sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final AppDriver app = new AppDriver().withServer();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("electrombile.location", "31.2200,121.4500");
    }

    @After
    public void tearDown() {
        app.close();
        System.clearProperty("electrombile.location");
    }

    /** Signs up with SN0001 bound and waits for the dashboard: 86% battery, 51 km range from the device socket. */
    private Activity home(String phone) {
        Activity home = app.signUp(phone, "secret1", "SN0001");
        assertTrue(app.until(() -> AppDriver.texts(home).contains("86%") && AppDriver.texts(home).contains("51km"), 10000));
        return home;
    }

    private static int background(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Whether a line of the server's console holds all the parts. */
    private boolean logged(String... parts) {
        return app.server.log().stream().anyMatch(l -> java.util.Arrays.stream(parts).allMatch(l::contains));
    }

    /** H1 + H4: chat sign-in, device socket login, battery / range / lock state on the dashboard, then the heartbeat. */
    @Test
    public void dashboardFromDeviceSocket() {
        Activity home = home("13910000001");
        assertEquals("13910000001", EMClient.getInstance().getCurrentUser());
        assertEquals("139SOCO0001", MySharedPreferencesUtils.getParam(home, "userName", ""));
        assertTrue(AppDriver.texts(home).containsAll(java.util.Arrays.asList("86", "51")));
        assertEquals(R.drawable.tv_home_unlock, background(home, R.id.tv_home_unlock));
        assertTrue(logged("T=0x64 V=01 31 33 39 31 30 30 30 30 30 30 31"));
        // NumberProgressBar: 10 s after the login, full after 100 steps of 100 ms -> heartbeat frame T=9
        assertTrue(app.until(() -> logged("[socket 13910000001] T=0x09"), 40000));
    }

    /** H1: the vehicle server ends the connection: the home tab logs in again and shows the car as it is now. */
    @Test
    public void socketLogsInAgainAfterServerEnds() {
        Activity home = home("13910000005");
        app.server.setLocked("SN0001", true);
        app.server.dropConnections();
        assertTrue(app.until(() -> background(home, R.id.tv_home_unlock) == R.drawable.tv_home_lock, 15000));
    }

    /** H2: lock, refresh, find the car parked and riding, recent track. */
    @Test
    public void lockRefreshFindCarAndTrack() {
        Activity home = home("13910000002");
        app.click(home, R.id.tv_home_unlock);
        assertTrue(app.until(() -> AppDriver.texts(home).contains("上锁成功"), 5000));
        assertEquals(R.drawable.tv_home_lock, background(home, R.id.tv_home_unlock));
        assertTrue(app.server.deviceState("SN0001").contains(" locked"));

        app.server.setLocked("SN0001", false);
        app.click(home, R.id.tv_home_refresh);
        assertTrue(app.until(() -> background(home, R.id.tv_home_unlock) == R.drawable.tv_home_unlock, 5000));
        assertFalse(AppDriver.texts(home).contains("刷新中"));

        app.click(home, R.id.zhaozi);
        Activity parked = app.next(5000);
        assertEquals(HLocationActivityNoCar.class, parked.getClass());
        assertFalse(((List<?>) parked.getIntent().getSerializableExtra("gps")).isEmpty());

        app.click(home, R.id.tv_home_position);
        Activity track = app.next(5000);
        assertEquals(HomeBaiduMapActivityNoCar.class, track.getClass());
        assertFalse(((List<?>) track.getIntent().getSerializableExtra("gps")).isEmpty());

        app.server.setRiding("SN0001", true);
        assertTrue(app.until(() -> logged("[socket 13910000002] push T=0x66"), 8000));
        app.click(home, R.id.zhaozi);
        Activity riding = app.next(5000);
        assertEquals(HLocationActivity.class, riding.getClass());
        assertFalse(((List<?>) riding.getIntent().getSerializableExtra("latLngs")).isEmpty());
    }

    /** H3: own location on the home map and its upload; a device warning alert, stored; device offline, then back online. */
    @Test
    public void locationWarningAndDeviceOnline() {
        Activity home = home("13910000003");
        BaiduMap map = ((MapView) home.findViewById(R.id.bmapView2)).getMap();
        assertEquals(31.22, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.45, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(15f, map.getMapStatus().zoom, 0);
        assertEquals(31.22, map.getLocationData().latitude, 1e-9);
        assertTrue(app.until(() -> logged("updateUserLngAndLatInfo", "userInfo.userId=1001", "userInfo.lat=31.22",
                "userInfo.lng=121.45"), 5000));

        app.server.warn("SN0001", 1, 0, 1);
        assertTrue(app.until(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog()).contains("防盗异常、温度异常"), 5000));
        assertTrue(AppDriver.texts(AppDriver.dialog()).contains("预警提示"));
        app.clickText(AppDriver.dialog(), "确定");
        List<PushMsgVo> stored = DataSupport.findAll(PushMsgVo.class);
        assertEquals(1, stored.size());
        assertEquals("防盗异常、温度异常", stored.get(0).getMsgContent());

        app.server.setOnline("SN0001", false);
        app.click(home, R.id.tv_home_refresh); // offline: the HUD closes on the reply (not after 8 s), numbers stay
        assertTrue(app.until(() -> !AppDriver.texts(home).contains("刷新中"), 2000));
        assertTrue(AppDriver.texts(home).contains("86%"));
        app.click(home, R.id.tv_home_unlock);
        assertTrue(app.until(() -> AppDriver.texts(home).contains("车辆网络不佳"), 5000));
        app.click(home, R.id.zhaozi);
        Activity car = app.next(5000);
        assertEquals(HLocationActivityNoCar.class, car.getClass());
        BaiduMap carMap = ((MapView) car.findViewById(R.id.bmapView)).getMap();
        assertFalse(carMap.getOverlays().isEmpty());
        app.server.setOnline("SN0001", true);
        assertTrue(app.until(() -> carMap.getOverlays().isEmpty(), 5000));
    }

    /** Without a bound car: no socket; lock, refresh and track are refused. */
    @Test
    public void unboundHomeRefusals() {
        Activity home = app.signUp("13910000004", "secret1");
        app.run(1000);
        app.click(home, R.id.tv_home_unlock);
        assertTrue(AppDriver.texts(home).contains("您还没有绑定车辆"));
        app.run(2000);
        app.click(home, R.id.tv_home_refresh);
        assertTrue(AppDriver.texts(home).contains("您还没有绑定车辆"));
        app.click(home, R.id.tv_home_position);
        assertTrue(AppDriver.texts(home).contains("当前未绑定设备,不能查询行驶轨迹"));
        assertFalse(logged("[socket"));
    }
}
