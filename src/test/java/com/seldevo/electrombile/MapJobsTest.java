/*
 * Drives the app through AppDriver against a local server, covering nearby riders, achievements,
 * finding the car, ride history with its date rules, and service stations. Each test signs up its
 * own phone number, some with a device bound, moves between screens by clicking view ids, and
 * waits with app.until for the asynchronous results. Expected values are fetched from the server's
 * HTTP API through app.post and compared with what the screens show. Helpers read fields from JSON
 * replies with a regular expression, count list and recycler rows, gather map overlays by type and
 * drain the intents the app started.
 */
package com.seldevo.electrombile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.seldevo.electrombile.PathCustomCalendar.CalendarMainActivity;
import com.seldevo.electrombile.activity.FriendDetailActivity;
import com.seldevo.electrombile.activity.HomeBaiduMapActivityNoCar;
import com.seldevo.electrombile.activity.HomeLocation.HLocationActivity;
import com.seldevo.electrombile.activity.HomeLocation.HLocationActivityNoCar;
import com.seldevo.electrombile.activity.MyLocationActivity;
import com.seldevo.electrombile.activity.ServerStationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H8 nearby riders and M1-M5 (maps, rides, stations), run from the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own driver with the server
     * and phone location set up; the tests take the phone to be at latitude 22.543, longitude
     * 114.058.
     */
    private final AppDriver app = new AppDriver().withServer().withPhone();

    @After
    public void tearDown() {
        // Closing after each test keeps one test's driver and server from carrying into the next.
        app.close();
    }

    /** H8: riders near the phone, 15 a page: load more until no more, pull to refresh, a rider's profile. */
    @Test
    public void nearbyRiders() {
        // Sixteen riders, phones 13940001010 to 13940001025, placed 0.001 degrees of latitude
        // apart going north from the phone, one more than the first page can hold.
        for (int i = 0; i < 16; i++) rider("139400010" + (10 + i), 22.543 + i * 0.001, 114.058);
        Activity home = app.signUp("13940000001", "secret1");
        app.click(home, R.id.tab_discover);
        View grid = home.findViewById(R.id.gridview);
        // The adapter may not exist at first, so the null check comes before counting; 15 rows
        // shows the first page is full.
        assertTrue(app.until(() -> AppDriver.adapterView(grid) != null && items(grid) == 15, 5000));
        assertTrue(AppDriver.texts(home).contains("当前位置：广东省"));
        // The rider on the phone's own spot is 0米 away; the next, 0.001 degrees of latitude north,
        // is about 111 metres away, shown as 111米.
        assertTrue(AppDriver.texts(grid).containsAll(List.of("139SOCO1010", "0米", "139SOCO1011", "111米")));

        // Dragging up loads the next page, which holds only the sixteenth rider.
        app.drag(grid, 0, -3000);
        assertTrue(app.until(() -> items(grid) == 16, 5000));
        app.drag(grid, 0, -3000);
        // A further load finds nothing: the toast appears and the count stays at 16.
        assertTrue(app.until(() -> "没有更多数据了哦".equals(AppDriver.toast()), 5000));
        assertEquals(16, items(grid));

        // A new rider on the phone's spot, which only a fresh first page can show.
        rider("13940001099", 22.543, 114.058);
        app.drag(grid, 0, 3000);
        app.drag(grid, 0, 3000);
        // After pulling down, the list is back to a single page of 15 that now includes the new
        // rider.
        assertTrue(app.until(() -> items(grid) == 15, 5000));
        assertTrue(AppDriver.texts(grid).contains("139SOCO1099"));

        // Position 1 is expected to be the new rider, whose name the profile screen must then
        // show.
        app.clickItem(grid, 1);
        Activity profile = app.next(5000);
        assertEquals(FriendDetailActivity.class, profile.getClass());
        assertTrue(app.until(() -> AppDriver.texts(profile).contains("139SOCO1099"), 5000));
    }

    /** M1: 我的成就 shows the period's stats and track as the server counts them; week tab; share names the period. */
    @Test
    public void achievements() {
        // Binds device SN0001 at sign-up so the achievements screen has rides to count.
        Activity home = app.signUp("13940000002", "secret1", "SN0001");
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_my_honor);
        Activity honor = app.next(10000);
        assertEquals(HomeBaiduMapActivityNoCar.class, honor.getClass());
        String id = userId("13940000002");
        // timeState 1 is today's count; the screen's total mileage must match the server's mileage
        // field as text.
        assertTrue(app.until(() -> text(honor, R.id.total_mileage).equals(field(honor(id, 1), "mileage")), 5000));
        assertTrue(AppDriver.texts(honor).containsAll(List.of("13940000002", "城市通勤 C1")));

        app.click(honor, R.id.myhonor_week);
        String week = honor(id, 2);
        // The week tab must show both the week's mileage and minutes as the server counts them for
        // timeState 2.
        assertTrue(app.until(() -> text(honor, R.id.total_mileage).equals(field(week, "mileage"))
                && text(honor, R.id.ride_minute).equals(field(week, "minutes")), 5000));
        String trail = app.post("device/selectMyLastTrailByDate.action", "userId=" + id + "&timeState=2");
        // gpsArry is a comma list of signed bytes, 15 per point, so the drawn line's size must
        // equal the value count divided by 15; with 32 values that is 2 points, the cut-off tail
        // dropped.
        assertTrue(app.until(() -> line(honor).size() == field(trail, "gpsArry").split(",").length / 15, 5000));
        // Switching tabs must not open another screen within a second.
        assertNull("no second screen", app.next(1000));

        app.click(honor, R.id.share);
        String shared = AppDriver.texts(AppDriver.dialog()).toString();
        // The share dialog names the user and carries the week's query (timeState=2), showing that
        // sharing follows the selected tab.
        assertTrue(shared, shared.contains("139VOLTA0002") && shared.contains("userId=" + id + "&timeState=2"));
    }

    /** M2: 找车 shows the parked car's last ride and its address, follows it when it moves; while riding, the ride so far. */
    @Test
    public void carLocation() {
        Activity home = app.signUp("13940000003", "secret1", "SN0001");
        // 86% on the dashboard means the device socket has reported, so the car is known before 找车
        // is clicked.
        assertTrue(app.until(() -> AppDriver.texts(home).contains("86%"), 10000));
        app.click(home, R.id.zhaozi);
        Activity parked = app.next(10000);
        assertEquals(HLocationActivityNoCar.class, parked.getClass());
        // The parked screen shows the address of the last ride's end.
        assertTrue(app.until(() -> text(parked, R.id.textView2).equals("上海市黄浦区中山东一路"), 5000));
        List<LatLng> ride = line(parked);
        LatLng end = ride.get(ride.size() - 1);
        // The last point of the last-drawn line is the parked car's place, near 31.24 latitude.
        assertEquals(31.24, end.latitude, 0.01);

        app.server.setRiding("SN0001", true);
        // Once riding, new points add more polylines to the parked screen; more than two means at
        // least two live segments.
        assertTrue(app.until(() -> overlays(parked, Polyline.class).size() > 2, 20000));
        List<Polyline> lines = overlays(parked, Polyline.class);
        // Overlays come back in map order: the first live segment starts at the parked end and the
        // next one starts where it ended.
        assertEquals(end.latitude, lines.get(1).getPoints().get(0).latitude, 1e-9);
        LatLng now = lines.get(2).getPoints().get(1);
        assertEquals(lines.get(1).getPoints().get(1).latitude, lines.get(2).getPoints().get(0).latitude, 1e-9);
        List<Marker> markers = overlays(parked, Marker.class);
        // The newest marker sits at the latest point, the end of the last segment.
        assertEquals(now.latitude, markers.get(markers.size() - 1).getPosition().latitude, 1e-9);
        parked.finish();
        // The parked screen is finished and ended so the next click opens a new screen that
        // app.next can return.
        app.endFinished();

        app.click(home, R.id.zhaozi);
        Activity riding = app.next(10000);
        assertEquals(HLocationActivity.class, riding.getClass());
        // With the car riding, 找车 opens the riding screen, showing an address and the ride so far
        // as a line of at least two points.
        assertTrue(app.until(() -> text(riding, R.id.textView2).startsWith("上海市"), 5000));
        assertTrue(line(riding).size() >= 2);
    }

    /** M2 after a ride's first point: 找车 once parked (the phone's place) or riding; the live points are marked and joined; the phone's location stops with the screen. */
    @Test
    public void carLocationFirstPoint() {
        Activity home = app.signUp("13940000009", "secret1", "SN0004");
        assertTrue(app.until(() -> AppDriver.texts(home).contains("100%"), 10000));
        // The previous-point endpoint and the user id are reused for the polls below.
        String previous = "device/selectUserPointPrevious.action", id = "userId=" + userId("13940000009");
        app.server.setRiding("SN0004", true);
        // One ride is held until the server reports a previous point (statusCode 200), so the car
        // is past its first point before it parks.
        assertTrue(app.until(() -> app.post(previous, id).contains("\"statusCode\":200"), 10000));
        app.server.setRiding("SN0004", false);
        app.click(home, R.id.zhaozi);
        Activity parked = app.next(10000);
        assertEquals(HLocationActivityNoCar.class, parked.getClass());
        // Riding starts again while the parked screen is open, so the live points arrive on it.
        app.server.setRiding("SN0004", true);
        assertTrue(app.until(() -> !overlays(parked, Polyline.class).isEmpty(), 20000));
        List<Marker> markers = overlays(parked, Marker.class);
        // The newest marker is at the second point of the last-drawn line.
        assertEquals(line(parked).get(1).latitude, markers.get(markers.size() - 1).getPosition().latitude, 1e-9);
        parked.finish();
        app.endFinished();
        BaiduMap map = ((MapView) parked.findViewById(R.id.bmapView)).getMap();
        map.setMyLocationData(null);
        app.run(2000);
        // After the screen ends, the location cleared by hand stays null for two seconds, showing
        // the phone's location updates stopped with the screen.
        assertNull(map.getLocationData());

        app.server.setRiding("SN0004", false);
        // The reply while parked is kept so that a new point can be told apart from it.
        String last = app.post(previous, id);
        app.server.setRiding("SN0004", true);
        // Riding resumes until the server's previous point changes, so 找车 opens with the car
        // riding.
        assertTrue(app.until(() -> !app.post(previous, id).equals(last), 10000));
        app.click(home, R.id.zhaozi);
        Activity riding = app.next(10000);
        assertEquals(HLocationActivity.class, riding.getClass());
        assertTrue(app.until(() -> !overlays(riding, Polyline.class).isEmpty(), 20000));
    }

    /** M5: 找车 without a bound car shows the phone's own place. */
    @Test
    public void myLocation() {
        Activity home = app.signUp("13940000004", "secret1");
        app.click(home, R.id.zhaozi);
        // The toast comes before the new screen is taken from the driver.
        assertEquals("当前未绑定设备", AppDriver.toast());
        Activity mine = app.next(5000);
        assertEquals(MyLocationActivity.class, mine.getClass());
        assertTrue(app.until(() -> AppDriver.texts(mine).contains("广东省深圳市福田区福中三路"), 5000));
        // The map's own location is the phone's latitude.
        assertEquals(22.543, ((MapView) mine.findViewById(R.id.my_location_map)).getMap().getLocationData().latitude, 1e-9);
    }

    /** M5, M1 without rides: 找车 for a car that never rode shows the phone's place; 我的成就 shows zeros and follows the phone. */
    @Test
    public void carWithoutRides() {
        Activity home = app.signUp("13940000008", "secret1", "SN0004");
        assertTrue(app.until(() -> AppDriver.texts(home).contains("100%"), 10000));
        app.click(home, R.id.zhaozi);
        Activity mine = app.next(10000);
        // A car bound but never ridden sends 找车 to the phone's own place instead of the car
        // screens.
        assertEquals(MyLocationActivity.class, mine.getClass());
        assertTrue(app.until(() -> AppDriver.texts(mine).contains("广东省深圳市福田区福中三路"), 5000));
        mine.finish();
        app.endFinished();

        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_my_honor);
        Activity honor = app.next(10000);
        assertEquals(HomeBaiduMapActivityNoCar.class, honor.getClass());
        // No rides: mileage shows 0.0 and top speed 0.
        assertTrue(app.until(() -> "0.0".equals(text(honor, R.id.total_mileage)) && "0".equals(text(honor, R.id.max_velocity)), 5000));
        // The achievements map follows the phone's location once it arrives.
        assertTrue(app.until(() -> ((MapView) honor.findViewById(R.id.bmapView)).getMap().getLocationData() != null, 5000));
        assertEquals(22.543, ((MapView) honor.findViewById(R.id.bmapView)).getMap().getLocationData().latitude, 1e-9);
        // There is no track, so no line is drawn.
        assertTrue(overlays(honor, Polyline.class).isEmpty());
        honor.finish();
        app.endFinished();
        ((MapView) honor.findViewById(R.id.bmapView)).getMap().setMyLocationData(null);
        app.run(2000);
        // As in carLocationFirstPoint, a cleared location stays null after the screen ends, so its
        // location updates have stopped.
        assertNull(((MapView) honor.findViewById(R.id.bmapView)).getMap().getLocationData());
    }

    /** M3: a day's ride points as addresses: previous day, load more to the end, next day, a day from the calendar. */
    @Test
    public void rideHistory() {
        Activity home = app.signUp("13940000005", "secret1", "SN0001");
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_person_locus);
        Activity path = app.next(5000);
        // The screen opens on today in yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals(today, text(path, R.id.tv_path_date));

        app.click(path, R.id.track_back);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(yesterday, text(path, R.id.tv_path_date));
        // Yesterday's first page is 10 rows.
        assertTrue(app.until(() -> rows(path) == 10, 5000));
        assertTrue(AppDriver.texts(path).containsAll(List.of("18:20", "上海市 黄浦区")));

        // The server's count over all pages is the number of rows the list must end with.
        int points = points(userId("13940000005"), yesterday);
        View list = ((UltimateRecyclerView) path.findViewById(R.id.generalRecyclerView)).mRecyclerView;
        // At most four pulls, stopping once the end text is shown.
        for (int i = 0; i < 4 && !AppDriver.texts(path).contains("没有更多数据了"); i++) {
            app.drag(list, 0, -3000);
            app.run(1000);
        }
        assertEquals(points, rows(path));
        assertTrue(AppDriver.texts(path).contains("没有更多数据了"));

        app.click(path, R.id.track_go);
        assertEquals(today, text(path, R.id.tv_path_date));

        app.click(path, R.id.tv_calender);
        Activity cal = app.next(5000);
        assertEquals(CalendarMainActivity.class, cal.getClass());
        // When yesterday falls in the previous month, the calendar must go back a month first.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) app.click(cal, R.id.tv_calendar_prev);
        android.widget.AdapterView<?> days = AppDriver.adapterView(cal.findViewById(R.id.gv_calendar));
        int first = 0;
        while (!"1".equals(days.getItemAtPosition(first))) first++;
        // The day's cell is first plus the day of month minus one; with "1" at index 3 and day 15
        // that is index 17.
        app.clickItem(days, first + day.get(Calendar.DAY_OF_MONTH) - 1);
        assertTrue(cal.isFinishing());
        // Delivers the calendar's result to the ride-history screen, which then shows the picked
        // day.
        app.result(cal, path);
        assertEquals(yesterday, text(path, R.id.tv_path_date));
        assertTrue(app.until(() -> rows(path) == 10, 5000));
        // Two days ago holds no ride, so the empty text must appear.
        app.click(path, R.id.track_back); // two days ago: no ride
        assertTrue(app.until(() -> AppDriver.texts(path).contains("暂无数据"), 5000));
    }

    /** M3 rules: no day after today, neither by 后一天 nor by the wheel picker; an earlier day from the wheel is shown, header too. */
    @Test
    public void rideHistoryDateRules() {
        Activity home = app.signUp("13940000006", "secret1");
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_person_locus);
        Activity path = app.next(5000);
        // Today is read from the screen as it shows it.
        String today = text(path, R.id.tv_path_date);

        app.click(path, R.id.track_go);
        // 后一天 from today is refused with a toast and the date stays.
        assertEquals("这已经是最新的日期了", AppDriver.toast());
        assertEquals(today, text(path, R.id.tv_path_date));

        Calendar c = Calendar.getInstance();
        app.click(path, R.id.tv_path_date);
        // Wheel 0 is the year; next year must be refused after 确定.
        pickers().get(0).setValue(c.get(Calendar.YEAR) + 1);
        app.clickText(AppDriver.dialog(), "确定");
        assertEquals("您选择日期有误，请重新选择", AppDriver.toast());
        assertEquals(today, text(path, R.id.tv_path_date));

        app.click(path, R.id.track_back);
        // 前一天 already shows yesterday; picking day 1 unless today is the 2nd (when yesterday is
        // the 1st) makes the wheel's change visible.
        int pick = c.get(Calendar.DAY_OF_MONTH) == 2 ? 2 : 1; // not the day that 前一天 shows
        app.click(path, R.id.tv_path_date);
        pickers().get(0).setValue(c.get(Calendar.YEAR));
        pickers().get(2).setValue(pick);
        // Only year and day wheels are set; the month wheel is left as it is, and c still holds
        // this month.
        app.clickText(AppDriver.dialog(), "确定");
        c.set(Calendar.DAY_OF_MONTH, pick);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), text(path, R.id.tv_path_date));
        // The header must show the day number, the weekday in Chinese and the year and month, all
        // for the picked day.
        assertEquals(List.of(String.valueOf(pick), new SimpleDateFormat("EEEE", Locale.CHINA).format(c.getTime()),
                new SimpleDateFormat("yyyy年MM月").format(c.getTime())),
                List.of(text(path, R.id.shuzi), text(path, R.id.xingqi), text(path, R.id.tv_path_date1)));
    }

    /** M4: stations 10 a page, load more (a failed page again) until no more, search by name and clear it, hotline, call, navigate from the phone (web or map app), no match. */
    @Test
    public void serviceStations() {
        Activity home = app.signUp("13940000007", "secret1");
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_person_service);
        app.click(app.next(5000), R.id.linear_personal_search);
        Activity ss = app.next(5000);
        assertEquals(ServerStationActivity.class, ss.getClass());
        View list = ss.findViewById(R.id.station_list);
        // Stations come 10 to a page.
        assertTrue(app.until(() -> items(list) == 10, 5000));
        assertTrue(AppDriver.texts(list).containsAll(List.of("人民广场服务站", "021-63501001", "09:00-18:00", "上海市黄浦区西藏中路120号")));

        // The pull made while offline fails; the next pull online must load that page, bringing
        // the list to 12.
        AppDriver.offline(true); // a page that fails comes with the next pull
        app.drag(list, 0, -3000);
        AppDriver.offline(false);
        app.drag(list, 0, -3000);
        assertTrue(app.until(() -> items(list) == 12, 5000));
        app.drag(list, 0, -3000);
        // Once all 12 are shown, another pull only toasts and the count stays.
        assertTrue(app.until(() -> "没有更多数据了".equals(AppDriver.toast()), 5000));
        assertEquals(12, items(list));

        SearchView search = (SearchView) ss.findViewById(R.id.search_slist);
        // Submitting the query filters to the stations whose names hold 公园.
        search.setQuery("公园", true);
        assertTrue(app.until(() -> items(list) == 2, 5000));
        assertTrue(AppDriver.texts(list).containsAll(List.of("世纪公园服务站", "中山公园服务站")));
        int toasts = ShadowToast.shownToastCount();
        app.drag(list, 0, -3000);
        // A pull on the search results must show some toast; the count of shown toasts is compared
        // since the text is not checked.
        assertTrue(app.until(() -> ShadowToast.shownToastCount() > toasts, 5000));
        search.setQuery("", false);
        // Clearing the query without submitting brings back the first page of 10.
        assertTrue(app.until(() -> items(list) == 10, 5000));
        assertTrue(AppDriver.texts(list).contains("人民广场服务站"));

        app.click(ss, R.id.im_service_phone);
        // The hotline opens the dialer with the fixed number.
        assertEquals("tel:400-000-0000", started(Intent.ACTION_DIAL).getData().toString());
        android.widget.AdapterView<?> rows = AppDriver.adapterView(list);
        // The row view is built from the adapter; header count plus one is the second station,
        // whose phone is 021-63501002.
        View row = rows.getAdapter().getView(((android.widget.ListView) rows).getHeaderViewsCount() + 1, null, rows);
        row.findViewById(R.id.tv_contact_phone).performClick();
        assertEquals("tel:021-63501002", started(Intent.ACTION_DIAL).getData().toString());
        row.findViewById(R.id.linear_btn_dh).performClick();
        assertEquals("建议使用百度或者高德地图客户端", AppDriver.toast());
        String route = started(Intent.ACTION_VIEW).getData().toString();
        // With no map app installed, a toast advises one and a web route opens from the phone's
        // place to the station.
        assertTrue(route, route.contains("origin=latlng:22.543,114.058&destination=latlng:31.2385,121.4862"));
        android.content.pm.PackageInfo baidu = new android.content.pm.PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(ss.getPackageManager()).installPackage(baidu);
        row.findViewById(R.id.linear_btn_dh).performClick(); // with the map app, it navigates
        // Once the Baidu map app is installed, navigation is sent to that package.
        assertEquals("com.baidu.BaiduMap", started(Intent.ACTION_VIEW).getPackage());

        search.setQuery("静安", true);
        assertTrue(app.until(() -> items(list) == 1, 5000));
        search.setQuery("虹口", true);
        // 静安 matches one station; 虹口 matches none and empties the list.
        assertTrue(app.until(() -> items(list) == 0, 5000));
    }

    // ---------- helpers ----------

    /** Test setup: another rider, made and placed through the server's HTTP API. */
    private void rider(String phone, double lat, double lng) {
        app.post("user/sendYzmForReg.action", "userInfo.phone=" + phone);
        // Registration needs the SMS code the server issued for the phone just before.
        app.post("user/userRegist.action", "userInfo.phone=" + phone + "&userInfo.password=x&userInfo.yzm=" + app.server.smsCode(phone));
        // The rider's place is set through the same call the app uses to upload the phone's
        // location.
        app.post("user/updateUserLngAndLatInfo.action", "userInfo.userId=" + userId(phone) + "&userInfo.lat=" + lat + "&userInfo.lng=" + lng);
    }

    private String userId(String phone) {
        // Looks the user up by phone and returns the userId field.
        return field(app.post("user/selectUserInfoByPhone.action", "userInfo.phone=" + phone), "userId");
    }

    /** The server's own count for 我的成就 (timeState 1 today, 2 week, 3 month). */
    private String honor(String userId, int timeState) {
        return app.post("running/selectTotailMileageByUserId.action", "aboutRun.userId=" + userId + "&aboutRun.timeState=" + timeState);
    }

    /** The number of ride points the server holds for the day, over all its pages. */
    private int points(String userId, String date) {
        int n = 0;
        // Pages are read from 1 upward until a reply without statusCode 200.
        for (int page = 1; ; page++) {
            String r = app.post("device/selectMyRidePointsByDay.action", "userId=" + userId + "&dateStr=" + date + "&pageNum=" + page);
            if (!r.contains("\"statusCode\":200")) return n;
            // Splitting on pointStr gives one more part than it has occurrences, so this adds the
            // page's point count.
            n += r.split("pointStr").length - 1;
        }
    }

    private static String field(String json, String name) {
        // The value may be quoted or not and ends at a quote, comma or brace; following ",number"
        // groups are kept, so a list like "gpsArry":"1,2,-3" comes back as 1,2,-3 and
        // "mileage":12.5 as 12.5.
        Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*(,[-0-9]+)*)").matcher(json);
        // A missing field fails the test and shows the whole reply.
        if (!m.find()) throw new AssertionError(name + " not in " + json);
        return m.group(1);
    }

    /** The rows of the list or grid in the view (without a list's header rows). */
    private static int items(View v) {
        android.widget.AdapterView<?> a = AppDriver.adapterView(v);
        // A ListView counts its header rows, so they are taken off; a grid's count is used as it
        // is.
        return a instanceof android.widget.ListView ? a.getCount() - ((android.widget.ListView) a).getHeaderViewsCount() : a.getCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Overlay> List<T> overlays(Activity a, Class<T> type) {
        BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
        List<T> out = new ArrayList<>();
        // Keeps the map's overlay order, which the tests rely on when they pick lines and markers
        // by index.
        for (Overlay o : map.getOverlays()) if (type.isInstance(o)) out.add(type.cast(o));
        return out;
    }

    /** The points of the line drawn last on the screen's map (empty if none). */
    private static List<LatLng> line(Activity a) {
        List<Polyline> lines = overlays(a, Polyline.class);
        // A new list is returned when there is no line, so callers can take its size without a
        // null check.
        return lines.isEmpty() ? new ArrayList<LatLng>() : lines.get(lines.size() - 1).getPoints();
    }

    private static int rows(Activity a) {
        RecyclerView rv = ((UltimateRecyclerView) a.findViewById(R.id.generalRecyclerView)).mRecyclerView;
        // Counts the adapter's data rows, not the recycler's item count.
        return ((UltimateViewAdapter) rv.getAdapter()).getAdapterItemCount();
    }

    /** The wheels (year, month, day) of the date picker shown. */
    private static List<NumberPicker> pickers() {
        List<NumberPicker> out = new ArrayList<>();
        collect(AppDriver.dialog(), out);
        return out;
    }

    private static void collect(View v, List<NumberPicker> out) {
        // A depth-first walk that collects the wheels in layout order.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The next intent the app started with that action (other screens started in between are skipped). */
    private static Intent started(String action) {
        Intent i;
        // Each call takes intents off the shadow's queue, so intents skipped here are gone for
        // later calls.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (action.equals(i.getAction())) return i;
        // The queue ran out before an intent with the action was found.
        throw new AssertionError("nothing started with " + action);
    }
}
