package com.seldevo.electrombile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.seldevo.electrombile.activity.BindVehicleActivity;
import com.seldevo.electrombile.activity.ExaminationActivity;
import com.seldevo.electrombile.activity.ExaminationActivityExper;
import com.seldevo.electrombile.activity.HomeBaiduMapActivityNoCar;
import com.seldevo.electrombile.activity.HomeIndexActivityExper;
import com.seldevo.electrombile.activity.HomeLocation.WebShowActivity;
import com.seldevo.electrombile.activity.MyEngagementActivity;
import com.seldevo.electrombile.activity.MyFavoriteCarActivity;
import com.seldevo.electrombile.activity.PersonInfoActivity;
import com.seldevo.electrombile.activity.PersonalPathActivity;
import com.seldevo.electrombile.activity.PersonalSettingActivity;
import com.seldevo.electrombile.activity.ProblemAnalyzeActivity;
import com.seldevo.electrombile.activity.ServerStationActivity;
import com.seldevo.electrombile.activity.UserLoginActivity;
import com.seldevo.electrombile.activity.UserUpdatePwdActivity;
import com.seldevo.electrombile.activity.base.MsgCenterActivity;
import com.seldevo.electrombile.utils.MD5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    private final AppDriver app = new AppDriver().withServer().withPhone();

    @After
    public void tearDown() {
        app.close();
    }

    /** The text of the view with that id on the tab that shows (the tabs reuse some ids). */
    private static String text(Activity a, int id) {
        return ((TextView) shownView(a.getWindow().getDecorView(), id, a.findViewById(id))).getText().toString();
    }

    private static View shownView(View v, int id, View dflt) {
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shownView(((ViewGroup) v).getChildAt(i), id, null);
                if (f != null) return f;
            }
        return dflt;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    /** Signs up with the car bound and waits until the home tab shows the car's battery from the device socket. */
    private Activity homeWithCar(String phone, String sn, String battery) {
        Activity home = app.signUp(phone, "secret1", sn);
        assertTrue(app.until(() -> text(home, R.id.cftv_electric).equals(battery), 20000));
        return home;
    }

    /** H5: 立即车检 asks the car through the home socket; faulty groups turn red, the time shows, a red ring opens its detail, 重新检测 checks again. */
    @Test
    public void vehicleCheckUp() {
        Activity home = homeWithCar("13920000001", "SN0002", "42%"); // SN0002 reports faults in 电力系统 and 动力系统
        app.click(home, R.id.tab_vehicle);
        assertTrue(app.until(() -> ((ImageView) home.findViewById(R.id.fff)).getDrawable() != null, 10000));
        app.click(home, R.id.btn_at_once);
        assertTrue(app.until(() -> text(home, R.id.btn_at_once).equals("重新车检"), 15000));
        assertTrue(shown(home, R.id.crpv11) && shown(home, R.id.crpv33));
        assertFalse(shown(home, R.id.crpv22) || shown(home, R.id.crpv44));
        assertTrue(text(home, R.id.tv_elect_home_unbind).matches("最后体检时间：\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));

        app.click(home, R.id.crpv33);
        Activity detail = app.next(5000);
        assertEquals(ExaminationActivity.class, detail.getClass());
        assertTrue(app.until(() -> AppDriver.texts(detail).contains("400-820-1234"), 5000));
        List<String> t = AppDriver.texts(detail);
        assertTrue(t.toString(), t.contains("动力系统") && t.contains("功率管故障、"));

        app.click(detail, R.id.tv_exam_retry_tj);
        assertTrue(detail.isFinishing());
        app.result(detail, home);
        assertTrue(app.until(() -> checks() == 2, 10000)); // the car was asked again
        assertTrue(app.until(() -> shown(home, R.id.crpv33) && AppDriver.texts(home).contains("重新车检"), 15000));
    }

    /** Check-up requests the device socket received so far. */
    private long checks() {
        return app.server.log().stream().filter(l -> l.contains("T=0x68")).count();
    }

    /** H5 rules: the last check's time comes back with the next login; an offline car gives "车辆网络不佳" and no fault detail. */
    @Test
    public void checkUpTimeKeptAndOfflineCar() {
        Activity home = homeWithCar("13920000002", "SN0002", "42%");
        app.click(home, R.id.tab_vehicle);
        app.click(home, R.id.btn_at_once);
        assertTrue(app.until(() -> text(home, R.id.btn_at_once).equals("重新车检"), 15000));
        app.quit();
        app.launch();
        Activity again = app.logIn(app.next(15000), "13920000002", "secret1");
        assertTrue(app.until(() -> text(again, R.id.cftv_electric).equals("42%"), 20000));
        app.click(again, R.id.tab_vehicle);
        assertTrue(text(again, R.id.tv_elect_home_unbind).matches("最后体检时间：\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));

        app.server.setOnline("SN0002", false);
        app.click(again, R.id.btn_at_once);
        assertTrue(app.until(() -> AppDriver.texts(again).contains("车辆网络不佳"), 10000));
        app.click(again, R.id.crpv);
        assertNull(app.next(1000));
    }

    /** H5 and H7 without a bound car: the check-up and 个人成就 refuse and open nothing. */
    @Test
    public void withoutCarRefusals() {
        Activity home = app.signUp("13920000006", "secret1");
        app.click(home, R.id.tab_vehicle);
        app.click(home, R.id.btn_at_once);
        assertTrue(AppDriver.texts(home).contains("您还没有绑定车辆"));
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_my_honor);
        assertTrue(AppDriver.texts(home).contains("当前未绑定设备,无法查看成就"));
        app.run(1000);
        assertNull(started());
        assertEquals(0, checks());
    }

    private Activity trial() {
        app.launch();
        app.click(app.next(15000), R.id.btn_jump_login);
        app.click(app.next(5000), R.id.linear_exper_login);
        return app.next(5000);
    }

    /** H6: the trial's 车况 runs a demo check marking 电力系统 red with today's date; the red ring opens the demo detail, whose 查找附近服务网点 lists the stations and 重新检测 checks again. */
    @Test
    public void trialCheckUp() {
        Activity home = trial();
        assertEquals(HomeIndexActivityExper.class, home.getClass());
        assertTrue(app.until(() -> shown(home, R.id.crpv11) && text(home, R.id.btn_at_once).equals("立即车检"), 10000));
        assertEquals("最近车检时间：" + java.time.LocalDate.now(), text(home, R.id.tv_elect_time));

        app.click(home, R.id.crpv11);
        Activity detail = app.next(5000);
        assertEquals(ExaminationActivityExper.class, detail.getClass());
        app.click(detail, R.id.tv_exam_search);
        Activity stations = app.next(5000);
        assertEquals(ServerStationActivity.class, stations.getClass());
        assertTrue(app.until(() -> AppDriver.texts(stations).contains("人民广场服务站"), 5000));
        app.click(detail, R.id.tv_exam_retry_tj);
        // handed back without the usual run: the demo's "体检成功" measures both the looper's and the wall clock
        shadowOf(home).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertTrue(app.untilInStep(() -> AppDriver.texts(home).contains("体检成功"), 8000));
        assertTrue(shown(home, R.id.crpv11));
    }

    /** The screen the app asked to start last (not started here), or null. */
    private String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /** H7: 我的 shows the profile header, each row opens its screen (成就 through the car's position), a car warning lights the unread dot. */
    @Test
    public void personalTab() {
        Activity home = homeWithCar("13920000003", "SN0004", "100%");
        app.click(home, R.id.tab_personal);
        assertEquals("13920000003", text(home, R.id.tv_personal_username));
        assertTrue(app.until(() -> ((ImageView) home.findViewById(R.id.iv_person_info)).getDrawable() != null, 10000));
        assertFalse(shown(home, R.id.msg_hint));

        int[] rows = {R.id.iv_person_info, R.id.linear_person_locus, R.id.linear_person_car, R.id.liner_engagement,
                R.id.linear_person_msg, R.id.liner_web, R.id.linear_person_service, R.id.linear_person_setting};
        Class<?>[] screens = {PersonInfoActivity.class, PersonalPathActivity.class, MyFavoriteCarActivity.class, MyEngagementActivity.class,
                MsgCenterActivity.class, WebShowActivity.class, ProblemAnalyzeActivity.class, PersonalSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            app.click(home, rows[i]);
            assertEquals(screens[i].getName(), started());
        }
        app.click(home, R.id.linear_my_honor);
        assertTrue(app.until(() -> HomeBaiduMapActivityNoCar.class.getName().equals(started()), 10000));

        app.server.warn("SN0004", 1, 0, 0);
        assertTrue(app.until(() -> AppDriver.dialog() != null && AppDriver.texts(AppDriver.dialog()).contains("预警提示"), 10000));
        app.reshow(home);
        assertTrue(app.until(() -> shown(home, R.id.msg_hint), 10000));
    }

    /** The account as the server keeps it now (its login reply). */
    private String serverUser(String phone) {
        return app.post("user/userLogin.action", "userInfo.phone=" + phone + "&userInfo.password=" + MD5Utils.MD5("secret1"));
    }

    private static View inDialog(Class<? extends View> type, int index) {
        List<View> found = new ArrayList<>();
        collect(AppDriver.dialog(), type, found);
        return found.get(index);
    }

    private static void collect(View v, Class<? extends View> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** The phone's picture library (the system's media store) listing one picture, with its file or (null) none. */
    public static class Gallery extends ContentProvider {
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picture == null ? null : picture.getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** P1: 编辑资料 changes avatar (camera or gallery, uploaded), sex, birthday (a future one refused), location, industry, nickname and signature, on the screen and the server. */
    @Test
    public void editProfile() throws Exception {
        String phone = "13920000004";
        Activity home = app.signUp(phone, "secret1");
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.iv_person_info);
        Activity info = app.next(5000);
        assertEquals(phone, text(info, R.id.tv_user_phone));

        // avatar: the camera app writes its picture where it was asked to
        app.click(info, R.id.change_image);
        app.clickText(AppDriver.dialog(), "拍照上传");
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(app.until(() -> serverUser(phone).contains("\"userAvatar\":\"upload/avatar/"), 10000));
        assertTrue(app.until(() -> app.server.log().stream().anyMatch(l -> l.startsWith("[http] GET /SOCOTS01_Site/upload/avatar/")), 10000));

        // and a picture chosen in the phone's library (the system's media store, here a stand-in holding the shot)
        Robolectric.setupContentProvider(Gallery.class, "media");
        Uri chosen = Uri.parse("content://media/external/images/media/1");
        for (File file : new File[]{shot, null}) { // then a picture the library keeps no file for
            Gallery.picture = file;
            shadowOf(info.getContentResolver()).registerInputStream(chosen, new java.io.FileInputStream(shot));
            app.click(info, R.id.change_image);
            app.clickText(AppDriver.dialog(), "相册选择");
            Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
            String avatar = "\"userAvatar\":\"upload/avatar/" + (file == null ? 3 : 2) + "_";
            assertTrue(app.until(() -> serverUser(phone).contains(avatar), 10000));
        }

        app.click(info, R.id.linear_update_sex);
        app.clickText(AppDriver.dialog(), "女");
        assertTrue(app.until(() -> serverUser(phone).contains("\"sex\":-1"), 5000));
        assertEquals("女", text(info, R.id.tv_update_sex));

        app.click(info, R.id.linear_update_birthday);
        NumberPicker year = (NumberPicker) inDialog(NumberPicker.class, 0);
        year.setValue(year.getValue() + 1);
        app.clickText(AppDriver.dialog(), "确定");
        assertEquals("出生日期不能大于当前日期", AppDriver.toast());
        app.click(info, R.id.linear_update_birthday);
        year.setValue(1990);
        ((NumberPicker) inDialog(NumberPicker.class, 1)).setValue(5);
        ((NumberPicker) inDialog(NumberPicker.class, 2)).setValue(20);
        app.clickText(AppDriver.dialog(), "确定");
        assertTrue(app.until(() -> serverUser(phone).contains("\"birthday\":\"1990-05-20\""), 5000));
        assertEquals("1990-05-20", text(info, R.id.tv_person_info_birthday));

        app.click(info, R.id.rv_location);
        Activity where = app.next(5000);
        app.clickItem(where.findViewById(R.id.lv_location_province), 1);
        app.clickItem(where.findViewById(R.id.lv_location_district), 3);
        app.result(where, info);
        assertTrue(app.until(() -> serverUser(phone).contains("\"address\":\"上海-静安区\""), 5000));
        assertEquals("上海-静安区", text(info, R.id.user_location));

        app.click(info, R.id.rv_job_industry);
        Activity industry = app.next(5000);
        AppDriver.type(industry, R.id.et_industry, "物流");
        app.click(industry, R.id.generalTitleRightTextCommit);
        app.result(industry, info);
        assertTrue(app.until(() -> serverUser(phone).contains("\"industry\":\"物流\""), 5000));
        assertEquals("物流", text(info, R.id.user_industry));

        app.click(info, R.id.linear_update_nickname);
        Activity nick = app.next(5000);
        AppDriver.type(nick, R.id.et_update_nick, "阿骑");
        app.click(nick, R.id.generalTitleRightTextCommit);
        assertTrue(app.until(nick::isFinishing, 5000));
        app.result(nick, info);
        assertEquals("阿骑", text(info, R.id.tv_person_info_usernick));

        app.click(info, R.id.linear_update_mark);
        Activity mark = app.next(5000);
        AppDriver.type(mark, R.id.et_update_mark, "周末去江边");
        app.click(mark, R.id.generalTitleRightTextCommit);
        assertTrue(app.until(mark::isFinishing, 5000));
        app.result(mark, info);
        assertEquals("周末去江边", text(info, R.id.tv_update_mark));
        String saved = serverUser(phone);
        assertTrue(saved, saved.contains("\"userName\":\"阿骑\"") && saved.contains("\"userDesc\":\"周末去江边\""));

        app.reshow(home); // back on 我的, the header shows the new nickname
        assertEquals("阿骑", text(home, R.id.tv_personal_username));
    }

    /** The web page at the address, as the server answers a browser. */
    private static String page(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** The address the screen's web view was told to load, with the page the server serves there. */
    private static String webPage(Activity a, int webViewId) throws java.io.IOException {
        String url = shadowOf((WebView) a.findViewById(webViewId)).getLastLoadedUrl();
        return url + " " + page(url);
    }

    /**
     * P2: 设置: the firmware check on entry marks an update, the manual check offers it (on the screen shown, also on a later visit) and the car upgrades;
     * location privacy (kept when offline), cache size and clearing, about with the company page, share, change password and log out entries.
     */
    @Test
    public void settings() throws Exception {
        Activity home = homeWithCar("13920000005", "SN0001", "86%"); // SN0001 runs firmware 2, the server offers 3
        File junk = new File(home.getCacheDir(), "junk.bin");
        java.nio.file.Files.write(junk.toPath(), new byte[3 * 1024 * 1024]);
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_person_setting);
        Activity before = app.next(5000); // a first visit: the update is offered, declined, the screen left
        app.click(before, R.id.linear_check_update);
        assertTrue(app.until(() -> AppDriver.dialog() != null && AppDriver.texts(AppDriver.dialog()).contains("检测到版本更新"), 10000));
        app.clickText(AppDriver.dialog(), "取消");
        before.finish();
        app.endFinished();
        app.click(home, R.id.linear_person_setting);
        Activity set = app.next(5000);
        assertTrue(app.until(() -> shown(set, R.id.tv_red_point), 10000));
        assertEquals("3.0MB", text(set, R.id.tv_setting_size));

        app.click(set, R.id.linear_check_update);
        assertTrue(app.until(() -> AppDriver.dialog() != null && AppDriver.texts(AppDriver.dialog()).contains("检测到版本更新"), 10000));
        assertSame(set, ((android.content.ContextWrapper) org.robolectric.shadows.ShadowDialog.getLatestDialog().getContext()).getBaseContext()); // shown on this screen
        app.clickText(AppDriver.dialog(), "确定");
        assertTrue(app.until(() -> "电动车已经执行升级，请保持通电，待电动车重新连接".equals(AppDriver.toast()), 10000));
        assertTrue(app.server.deviceState("SN0001").contains("firmware=3"));
        assertFalse(shown(set, R.id.tv_red_point));

        ToggleButton privacy = (ToggleButton) set.findViewById(R.id.privacy_tb);
        assertTrue(privacy.isChecked());
        privacy.performClick();
        assertTrue(app.until(() -> "更改成功".equals(AppDriver.toast()), 5000));
        assertTrue(serverUser("13920000005").contains("\"openPosition\":0"));
        AppDriver.offline(true); // the change fails: the toggle goes back, the wait closes
        privacy.performClick();
        assertNull(AppDriver.dialog());
        assertFalse(privacy.isChecked());
        AppDriver.offline(false);

        app.click(set, R.id.linear_setting_cache);
        app.clickText(AppDriver.dialog(), "确定");
        assertEquals("0M", text(set, R.id.tv_setting_size));
        assertFalse(junk.exists());

        app.click(set, R.id.tv_setting_about);
        Activity about = app.next(5000);
        assertEquals("1.0", text(about, R.id.tv_about_version));
        app.click(about, R.id.tv_about_intro);
        Activity intro = app.next(5000);
        assertTrue(webPage(intro, R.id.wv_about_us).contains("企业介绍"));

        app.click(set, R.id.tv_setting_shape);
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.ridehub.example"));

        app.click(set, R.id.linear_change_password);
        assertEquals(UserUpdatePwdActivity.class.getName(), started());
        app.click(set, R.id.btn_logout_login);
        app.clickText(AppDriver.dialog(), "确定");
        assertEquals(UserLoginActivity.class.getName(), started());
    }

    /** P3: the user agreement (from 注册) and 帮助与服务's topic list from the server, whose topics open their pages. */
    @Test
    public void helpPages() throws Exception {
        app.launch();
        app.click(app.next(15000), R.id.btn_jump_login);
        Activity login = app.next(5000);
        app.click(login, R.id.btn_user_doregister);
        Activity reg = app.next(5000);
        app.click(reg, R.id.tv_regis_protocol);
        assertTrue(webPage(app.next(5000), R.id.disclaimer_webview).contains("用户协议"));

        app.click(login, R.id.linear_exper_login);
        Activity home = app.next(5000);
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_person_service);
        Activity help = app.next(5000);
        ListView topics = (ListView) help.findViewById(R.id.list_problem);
        assertTrue(app.until(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 5, 5000));
        assertEquals("电池如何保养?", topics.getAdapter().getItem(2));
        app.clickItem(topics, 2);
        String topic = webPage(app.next(5000), R.id.disclaimer_webview);
        assertTrue(topic, topic.contains("problemType=3") && topic.contains("电池如何保养?") && topic.contains("20%-80%"));
    }

    /** H7 in the trial: the header says 速小珂, the rows that need an account refuse, 我的爱车 leads to binding. */
    @Test
    public void trialPersonalTab() {
        Activity home = trial();
        app.click(home, R.id.tab_personal);
        assertEquals("速小珂", text(home, R.id.tv_personal_username));
        app.click(home, R.id.iv_person_info);
        assertTrue(AppDriver.texts(home).contains("体验账号无法修改资料！"));
        app.click(home, R.id.liner_engagement);
        assertTrue(AppDriver.texts(home).contains("体验账号无查看约跑！"));
        app.click(home, R.id.linear_my_honor);
        assertTrue(AppDriver.texts(home).contains("体验账号无法查看成就！"));
        assertNull(started());
        app.click(home, R.id.linear_person_car);
        assertEquals(BindVehicleActivity.class.getName(), started());
    }

    /** P4: the 速珂官网 row shows the site's page. */
    @Test
    public void webPageRow() throws Exception {
        Activity home = trial();
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.liner_web);
        Activity web = app.next(5000);
        assertEquals(WebShowActivity.class, web.getClass());
        assertTrue(webPage(web, R.id.wv_web_show).contains("骑行资讯"));
    }
}
