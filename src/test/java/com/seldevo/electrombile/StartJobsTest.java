package com.seldevo.electrombile;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.seldevo.electrombile.activity.GuideActivity;
import com.seldevo.electrombile.activity.HomeIndexActivity;
import com.seldevo.electrombile.activity.HomeIndexActivityExper;
import com.seldevo.electrombile.activity.UserLoginActivity;
import com.seldevo.electrombile.application.BaseApplication;
import com.seldevo.electrombile.bean.UserInfoVo;
import com.seldevo.electrombile.tlv.CRC16;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private final AppDriver app = new AppDriver().withServer();

    @After
    public void tearDown() {
        app.close();
    }

    /** S1 + S2: the version check passes and a first run shows the guide; 跳过 leads to the login screen. */
    @Test
    public void firstRunShowsGuide() {
        app.launch();
        Activity guide = app.next(15000);
        assertEquals(GuideActivity.class, guide.getClass());
        assertTrue(AppDriver.texts(guide).contains("跳过"));
        app.click(guide, R.id.btn_jump_login);
        assertEquals(UserLoginActivity.class, app.next(3000).getClass());
    }

    /** S1: a newer version on the server opens the update prompt; 暂不更新 goes on to the guide. */
    @Test
    public void newerVersionPromptsAndDeclineGoesOn() {
        app.server.setVersion(2);
        app.launch();
        assertTrue(app.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(d).getTitle().toString());
        assertEquals("修复已知问题，提升稳定性", shadowOf(d).getMessage().toString());
        assertNull(app.next(1000));
        app.clickText(d.getWindow().getDecorView(), "暂不更新");
        assertEquals(GuideActivity.class, app.next(5000).getClass());
    }

    /** S5: 立即体验 on the guide's last page opens the trial main screen without a user. */
    @Test
    public void trialFromGuide() {
        app.launch();
        Activity guide = app.next(15000);
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        app.run(300);
        app.clickText(guide.findViewById(R.id.viewpager), "立即体验");
        Activity trial = app.next(5000);
        assertEquals(HomeIndexActivityExper.class, trial.getClass());
        app.run(1000);
        assertNull(BaseApplication.user);
        List<String> texts = AppDriver.texts(trial);
        assertTrue(texts.toString(), texts.contains("立即车检") && texts.contains("我的") && !texts.contains("首页"));
    }

    /** S6 + S4: register with the SMS code, then log in to the main screen. */
    @Test
    public void registerAndLogIn() {
        Activity home = app.signUp("13800000001", "secret1");
        assertEquals(HomeIndexActivity.class, home.getClass());
        String login = app.post("user/userLogin.action", "userInfo.phone=13800000001&userInfo.password="
                + com.seldevo.electrombile.utils.MD5Utils.MD5("secret1"));
        assertTrue(login, login.contains("\"statusCode\":200"));
    }

    /** S3: a later run without 记住密码 shows the login screen; after a login with it ticked (the password not kept as typed), the next run logs in by itself. */
    @Test
    public void laterRunLogsInRememberedUser() {
        app.signUp("13800000002", "secret2");
        app.quit();
        app.launch();
        Activity login = app.next(15000);
        assertEquals(UserLoginActivity.class, login.getClass());
        app.click(login, R.id.cb_user_register_protocol);
        assertEquals(HomeIndexActivity.class, app.logIn(login, "13800000002", "secret2").getClass());
        assertFalse(login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getAll().containsValue("secret2"));
        app.quit();
        app.launch();
        Activity home = app.next(15000);
        assertEquals(HomeIndexActivity.class, home.getClass());
        assertEquals("13800000002", BaseApplication.user.getPhone());
        // 密码在别处改过: 自动登录被拒, 回到登录界面
        app.post("user/sendYzmForFindPwd.action", "userInfo.phone=13800000002");
        app.post("user/findUserPwd.action", "userInfo.phone=13800000002&userInfo.password=x&userInfo.yzm="
                + app.server.smsCode("13800000002"));
        app.quit();
        app.launch();
        login = app.next(15000);
        assertEquals(UserLoginActivity.class, login.getClass());
        assertEquals("13800000002", ((TextView) login.findViewById(R.id.et_user_login_username)).getText().toString());
    }

    /** S7: 忘记密码 with the SMS code sets a new password; the old one is refused, the new one logs in. */
    @Test
    public void forgotPassword() {
        app.signUp("13800000003", "secret3");
        app.quit();
        app.launch();
        Activity login = app.next(15000);
        app.click(login, R.id.tv_user_login_toResetPwd);
        Activity forget = app.next(3000);
        AppDriver.type(forget, R.id.et_user_register_tel, "13800000003");
        app.click(forget, R.id.btn_user_register_getIdCode);
        assertTrue(app.until(() -> app.server.smsCode("13800000003") != null, 5000));
        AppDriver.type(forget, R.id.et_user_register_idCode, app.server.smsCode("13800000003"));
        AppDriver.type(forget, R.id.et_user_register_pwd, "newpwd3");
        AppDriver.type(forget, R.id.et_user_register_pwd_twice, "newpwd3");
        app.click(forget, R.id.uploadInfo);
        assertTrue(app.until(forget::isFinishing, 5000));
        assertEquals("密码修改成功", AppDriver.toast());
        AppDriver.type(login, R.id.et_user_login_username, "13800000003");
        AppDriver.type(login, R.id.et_user_login_pwd, "secret3");
        app.click(login, R.id.btn_user_center_doLogin);
        assertTrue(app.until(() -> "手机号或密码错误".equals(AppDriver.toast()), 5000));
        assertEquals(HomeIndexActivity.class, app.logIn(login, "13800000003", "newpwd3").getClass());
    }

    private Activity settings(Activity home) {
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_person_setting);
        return app.next(3000);
    }

    /** S8: 修改密码 from the settings, with the SMS code; the server then takes the new password. */
    @Test
    public void changePassword() {
        Activity home = app.signUp("13800000004", "secret4");
        Activity settings = settings(home);
        app.click(settings, R.id.linear_change_password);
        Activity update = app.next(3000);
        TextView tel = update.findViewById(R.id.et_user_register_tel);
        assertEquals("13800000004", tel.getText().toString());
        assertFalse(tel.isEnabled());
        app.click(update, R.id.btn_user_register_getIdCode);
        assertTrue(app.until(() -> app.server.smsCode("13800000004") != null, 5000));
        AppDriver.type(update, R.id.et_user_register_idCode, app.server.smsCode("13800000004"));
        AppDriver.type(update, R.id.et_user_register_pwd, "newpwd4");
        AppDriver.type(update, R.id.et_user_register_pwd_twice, "newpwd4");
        app.click(update, R.id.uploadInfo);
        assertTrue(app.until(update::isFinishing, 5000));
        assertEquals("密码修改成功", AppDriver.toast());
        String login = app.post("user/userLogin.action", "userInfo.phone=13800000004&userInfo.password="
                + com.seldevo.electrombile.utils.MD5Utils.MD5("newpwd4"));
        assertTrue(login, login.contains("\"statusCode\":200"));
    }

    /** S10: 注销登录 in the settings removes the stored user and leads to the login screen. */
    @Test
    public void logOut() {
        Activity home = app.signUp("13800000005", "secret5");
        Activity settings = settings(home);
        app.click(settings, R.id.btn_logout_login);
        Dialog d = ShadowDialog.getLatestDialog();
        app.clickText(d.getWindow().getDecorView(), "确定");
        assertEquals(UserLoginActivity.class, app.next(3000).getClass());
        assertTrue(home.isFinishing() && settings.isFinishing());
        assertNull(BaseApplication.user);
        assertNull(DataSupport.findLast(UserInfoVo.class));
    }

    /** S9: a second login of the account on the device socket makes the app ask to log in again. */
    @Test
    public void forcedLogoutWhenLoggedInElsewhere() throws Exception {
        app.withPhone();
        Activity home = app.signUp("13800000006", "secret6", "SN0001");
        String battery = app.server.deviceState("SN0001").replaceAll(".*battery=(\\d+%).*", "$1");
        assertTrue(app.until(() -> AppDriver.texts(home).contains(battery), 10000));
        // Robolectric keeps no task list: the home screen is the top one, as BaseActivity asks
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = home.getComponentName();
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        byte[] v = ("\u0001" + "13800000006" + "0123456789abcdef").getBytes("US-ASCII");
        byte[] head = {0x2c, (byte) 0xc2, 0x00, 0x64, 0x00, (byte) (v.length + 2)};
        byte[] f = Arrays.copyOf(head, 6 + v.length);
        System.arraycopy(v, 0, f, 6, v.length);
        byte[] crc = CRC16.crc16Bytes(f);
        try (Socket other = new Socket("127.0.0.1", app.server.socketPort())) {
            OutputStream out = other.getOutputStream();
            out.write(f);
            out.write(crc);
            assertTrue(app.until(() -> ShadowDialog.getLatestDialog() != null
                    && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号已在异地登录，请重新登录"), 10000));
            app.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            assertEquals(UserLoginActivity.class, app.next(3000).getClass());
            assertTrue(home.isFinishing());
        }
    }

    /** S6 rules: phone format, SMS countdown, empty code, password length and match, wrong code, the agreement unticked, a phone already registered. */
    @Test
    public void registerRefusals() {
        app.launch();
        app.click(app.next(15000), R.id.btn_guide_regis);
        Activity reg = app.next(3000);
        TextView getCode = reg.findViewById(R.id.btn_user_register_getIdCode);
        AppDriver.type(reg, R.id.et_user_register_tel, "12345678901");
        app.click(reg, R.id.btn_user_register_getIdCode);
        assertEquals("请输入合法的手机号", AppDriver.toast());
        assertNull(app.server.smsCode("12345678901"));
        AppDriver.type(reg, R.id.et_user_register_tel, "13800000007");
        app.click(reg, R.id.btn_user_register_getIdCode);
        assertTrue(app.until(() -> getCode.getText().toString().startsWith("仅剩"), 5000));
        assertFalse(getCode.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        String code = app.server.smsCode("13800000007");
        app.click(reg, R.id.cb_register_protocol);
        String[][] cases = {{"", "secret7", "secret7", "验证码不能为空"}, {code, "12345", "12345", "密码不能少于6位"},
                {code, "secret7", "secret8", "两次密码不一致"}, {code.equals("000000") ? "111111" : "000000", "secret7", "secret7", "验证码错误"}};
        for (String[] c : cases) {
            AppDriver.type(reg, R.id.et_user_register_idCode, c[0]);
            AppDriver.type(reg, R.id.et_user_register_pwd, c[1]);
            AppDriver.type(reg, R.id.et_user_register_pwd_twice, c[2]);
            app.click(reg, R.id.uploadInfo);
            assertTrue(c[3], app.until(() -> c[3].equals(AppDriver.toast()), 3000));
        }
        assertFalse(reg.isFinishing());
        AppDriver.type(reg, R.id.et_user_register_idCode, code);
        app.click(reg, R.id.cb_register_protocol); // 未同意用户协议
        app.click(reg, R.id.uploadInfo);
        assertEquals("请阅读并同意用户协议", AppDriver.toast());
        assertFalse(reg.isFinishing());
        app.click(reg, R.id.cb_register_protocol);
        app.click(reg, R.id.uploadInfo);
        Activity login = app.next(3000);
        app.click(login, R.id.btn_user_doregister);
        Activity again = app.next(3000);
        AppDriver.type(again, R.id.et_user_register_tel, "13800000007");
        app.click(again, R.id.btn_user_register_getIdCode);
        assertTrue(app.until(() -> "该手机号已注册".equals(AppDriver.toast()), 3000));
    }

    /** S4 rules: empty phone, empty password and an unknown account are refused on the login screen. */
    @Test
    public void logInRefusals() {
        app.launch();
        app.click(app.next(15000), R.id.btn_guide_login);
        Activity login = app.next(3000);
        app.click(login, R.id.btn_user_center_doLogin);
        assertEquals("请输入用户名", AppDriver.toast());
        AppDriver.type(login, R.id.et_user_login_username, "13800000008");
        app.click(login, R.id.btn_user_center_doLogin);
        assertEquals("请输入密码", AppDriver.toast());
        AppDriver.type(login, R.id.et_user_login_pwd, "secret8");
        app.click(login, R.id.btn_user_center_doLogin);
        assertTrue(app.until(() -> "该手机号尚未注册".equals(AppDriver.toast()), 5000));
        assertFalse(login.isFinishing());
    }
}
