/*
 * Drives the app's vehicle screens end to end under Robolectric through AppDriver, built with its
 * server and phone and closed after every test. Each test signs up (sometimes with a serial at
 * once), reaches a screen by clicks, then waits with until/next and reads what is on screen
 * through texts, dialog and toast. scan plays the camera for the capture screen: it encodes a QR
 * code into a preview frame and passes the capture screen's result back to the calling screen.
 * AppDriver.offline switches failing network calls on and off around single steps.
 */
package com.seldevo.electrombile;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.List;

import static com.seldevo.electrombile.AppDriver.dialog;
import static com.seldevo.electrombile.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with its own driver.
     */
    private final AppDriver app = new AppDriver().withServer().withPhone();

    @After
    public void tearDown() {
        // Runs after failed tests too, so one test's driver state does not carry into the next.
        app.close();
    }

    /** 我的 → 我的爱车 */
    private Activity myCar(Activity home) {
        app.click(home, R.id.tab_personal);
        app.click(home, R.id.linear_person_car);
        // Waits up to 5000 ms for the car screen; the other screens here get 3000 ms.
        return app.next(5000);
    }

    /**
     * 扫码绑定 with the car's QR code in front of the camera: the test plays the camera, handing
     * CaptureActivity a preview frame that shows the code, and returns its result to the screen.
     */
    private void scan(Activity screen, String code) throws Exception {
        // Camera 0 is registered and the permission granted before the click, so the capture
        // screen finds a camera and already holds the right to use it.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.click(screen, R.id.btn_bind_vehicle);
        Activity capture = app.next(3000);
        // The frame must match the preview size the capture screen decodes, so the size is read
        // from the opened camera and the QR matrix is drawn at that exact size.
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.width, size.height);
        // A YUV 4:2:0 frame: width×height luminance bytes followed by half as many chroma bytes,
        // e.g. 640×480 gives 307200 + 153600 = 460800. Only the luminance plane is filled; the
        // chroma stays zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Row-major fill at y*width+x: dark modules get luminance 0, light ones 255.
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
        ((Camera.PreviewCallback) capture).onPreviewFrame(frame, camera);
        // This hands the capture screen's result to the calling screen; without it the scanned
        // code never reaches that screen.
        app.result(capture, screen);
    }

    private boolean shows(Activity a, String text) {
        // Returns false on timeout instead of failing, so the caller's assert reports it.
        return app.until(() -> texts(a).contains(text), 3000);
    }

    private boolean dialogShows(String text) {
        // dialog() is checked for null first, because no dialog may be open yet while polling.
        return app.until(() -> dialog() != null && texts(dialog()).contains(text), 3000);
    }

    /**
     * Sends a down/up pair as a real key press would; an Activity acts on Back at the key-up of a
     * tracked down, so neither event alone is enough.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** V1: 我的爱车: bind by scanning the car's QR code, the car panel, 车辆详情 and 解除绑定 (offline refused), then 绑定历史. */
    @Test
    public void myCarBindByScanDetailUnbindHistory() throws Exception {
        // No serial is given at sign-up, so the car screen starts with no car and offers the scan
        // button.
        Activity car = myCar(app.signUp("13930000001", "secret1"));
        assertTrue(shows(car, "扫码绑定"));
        scan(car, "SOCOTS01SN0002");
        // The confirm dialog writes the label with a full-width colon, the car panel with an ASCII
        // colon and a space; the two strings differ on purpose.
        assertTrue(dialogShows("设备编号：SN0002"));
        app.clickText(dialog(), "确认绑定");
        assertTrue(shows(car, "设备编号: SN0002"));
        assertTrue(texts(car).contains("轻便折叠 C2"));
        assertFalse(texts(car).contains("扫码绑定"));

        app.click(car, R.id.rl_mycar);
        Activity detail = app.next(3000);
        assertTrue(texts(detail).containsAll(Arrays.asList("轻便折叠 C2", "SN0002")));
        // Unbinding fails while offline: the toast must appear and the loading text must be gone
        // again.
        AppDriver.offline(true); // 解绑失败: 提示, 加载框关闭
        app.click(detail, R.id.btn_unbind_edit);
        app.clickText(dialog(), "确定");
        assertEquals("解绑失败", AppDriver.toast());
        assertFalse(texts(detail).contains("解绑中"));
        AppDriver.offline(false);
        app.click(detail, R.id.btn_unbind_edit);
        assertTrue(dialogShows("是否解除绑定?"));
        app.clickText(dialog(), "确定");
        assertTrue(app.until(detail::isFinishing, 3000));
        assertEquals("成功解绑", AppDriver.toast());
        // The result is passed back so the car screen reloads and shows the scan button again.
        app.result(detail, car);
        assertTrue(shows(car, "扫码绑定"));

        app.click(car, R.id.myfavoritecar_history);
        Activity history = app.next(3000);
        assertTrue(shows(history, "设备编号: SN0002"));
        // History rows show the unbind time as yyyy-MM-dd HH:mm.
        assertTrue(texts(history).stream().anyMatch(t -> t.matches("解绑时间: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")));
    }

    /** V1: 手动输入车辆编码: empty and unknown serials are refused; a known one is looked up, confirmed and bound. */
    @Test
    public void myCarBindByTypedSerial() {
        Activity car = myCar(app.signUp("13930000002", "secret1"));
        app.click(car, R.id.tv_bind_vehicle_manual_inputSN);
        Activity input = app.next(3000);
        app.click(input, R.id.btn_manual_input_SN);
        assertEquals("请输入SN码", AppDriver.toast());
        AppDriver.type(input, R.id.et_manual_input_SN, "SN0099");
        app.click(input, R.id.btn_manual_input_SN);
        assertTrue(app.until(() -> "未查询到该设备".equals(AppDriver.toast()), 3000));
        // The spaces around the serial are accepted, so the input is trimmed before the lookup.
        AppDriver.type(input, R.id.et_manual_input_SN, " SN0003 ");
        app.click(input, R.id.btn_manual_input_SN);
        assertTrue(dialogShows("设备编号：SN0003"));
        app.clickText(dialog(), "确认绑定");
        assertTrue(app.until(input::isFinishing, 3000));
        assertTrue(shows(car, "设备编号: SN0003"));
    }

    /**
     * V2: 首页 → 绑定车辆: Back asks first; codes without the car marker or serial are refused; a
     * scanned car is bound and the home screen shows it; a second car is refused.
     */
    @Test
    public void bindFromHomeTab() throws Exception {
        Activity home = app.signUp("13930000003", "secret1");
        app.click(home, R.id.tv_do_bind);
        Activity bind = app.next(3000);
        back(bind);
        assertTrue(dialogShows("确定退出吗?"));
        // Cancel keeps the bind screen open; the later Back at the end of the test confirms
        // instead and closes it.
        app.clickText(dialog(), "取消");
        assertFalse(bind.isFinishing());
        // Each half of a valid code is refused alone. The test waits for the notice to clear so
        // the next scan's notice is a fresh one.
        for (String code : new String[]{"SN0001", "SOCOTS01"}) {
            scan(bind, code);
            assertTrue(shows(bind, "二维码无效"));
            assertTrue(app.until(() -> !texts(bind).contains("二维码无效"), 3000));
        }
        scan(bind, "SOCOTS01SN0001");
        assertTrue(dialogShows("设备编号：SN0001"));
        app.clickText(dialog(), "确认绑定");
        assertTrue(dialogShows("绑定成功"));
        app.clickText(dialog(), "确定");
        assertTrue(bind.isFinishing());
        app.result(bind, home);
        // The home screen shows the battery value from the bound car's state on the server.
        assertTrue(app.until(() -> texts(home).contains("86%"), 5000));

        app.click(home, R.id.tv_do_bind);
        Activity again = app.next(3000);
        app.click(again, R.id.tv_bind_vehicle_manual_inputSN);
        Activity input = app.next(3000);
        AppDriver.type(input, R.id.et_manual_input_SN, "SN0004");
        app.click(input, R.id.btn_manual_input_SN);
        assertTrue(dialogShows("设备编号：SN0004"));
        app.clickText(dialog(), "确认绑定");
        // The account already has a car, so the second bind is refused on the input screen after
        // the confirm step.
        assertTrue(shows(input, "该设备已被绑定"));
        back(again);
        app.clickText(dialog(), "确定");
        assertTrue(again.isFinishing());
    }

    /** V3: a warning the car raises is kept; 消息 lists it with its time (empty before, and for another account). */
    @Test
    public void storedDeviceMessages() {
        // The third argument binds SN0004 at sign-up; the battery text shows once its state has
        // loaded.
        Activity home = app.signUp("13930000004", "secret1", "SN0004");
        assertTrue(app.until(() -> texts(home).contains("100%"), 5000));
        app.click(home, R.id.home_push_msg);
        Activity empty = app.next(3000);
        assertTrue(shows(empty, "暂无数据"));
        app.click(empty, R.id.generalTitleBackImg);
        assertTrue(empty.isFinishing());
        app.server.warn("SN0004", 0, 1, 1);
        assertTrue(dialogShows("电压异常、温度异常"));
        // The warning dialog must be dismissed before the message list can be opened.
        app.clickText(dialog(), "确定");
        app.click(home, R.id.home_push_msg);
        Activity msg = app.next(3000);
        List<String> rows = texts(msg);
        assertTrue(rows.contains("电压异常、温度异常"));
        // Message times use yyyy/MM/dd HH:mm, not the history's dash format.
        assertTrue(rows.stream().anyMatch(t -> t.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d")));
        // The second account signs up on the same driver, so its empty list shows messages are
        // kept per account.
        app.quit(); // another account on this phone sees none of them
        app.click(app.signUp("13930000005", "secret1"), R.id.home_push_msg);
        assertTrue(shows(app.next(3000), "暂无数据"));
    }

    /** V1 offline: the panel of a bound car that could not load opens nothing. */
    @Test
    public void myCarPanelNotLoaded() {
        Activity home = app.signUp("13930000006", "secret1", "SN0003");
        AppDriver.offline(true);
        app.click(myCar(home), R.id.rl_mycar);
        // A null from next means the click started no screen within 500 ms.
        assertNull(app.next(500));
    }

    /** V2 + V3 in the trial: binding is refused both ways; 消息 shows the sample messages. */
    @Test
    public void trialCannotBind() throws Exception {
        app.launch();
        Activity guide = app.next(15000);
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Gives the pager time to settle on its last page before the trial button is clicked.
        app.run(300);
        app.click(guide, R.id.btn_immediately_experience);
        Activity home = app.next(5000);
        Activity bind = myCar(home);
        scan(bind, "SOCOTS01SN0001");
        assertTrue(shows(bind, "体验账号无法绑定设备"));
        app.click(bind, R.id.tv_bind_vehicle_manual_inputSN);
        Activity input = app.next(3000);
        AppDriver.type(input, R.id.et_manual_input_SN, "SN0001");
        app.click(input, R.id.btn_manual_input_SN);
        // The text on the manual input screen ends with a full-width exclamation mark that the
        // scan refusal lacks.
        assertTrue(shows(input, "体验账号无法绑定设备！"));
        app.click(home, R.id.home_push_msg);
        Activity msg = app.next(3000);
        assertTrue(texts(msg).containsAll(Arrays.asList("报警异常", "温度过高", "防盗异常")));
    }
}
